package com.solnevik.senior.widgt

import android.content.Context

/** [SpacingItemDecoration] under the name the mine page uses. */
class SpaceItemDecoration(context: Context, orientation: Int, size: Int, color: Int) :
    SpacingItemDecoration(context, orientation, size, color)
