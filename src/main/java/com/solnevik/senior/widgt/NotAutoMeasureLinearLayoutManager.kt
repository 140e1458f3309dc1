package com.solnevik.senior.widgt

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager that leaves measuring to the RecyclerView's own size instead of
 * laying out the items to measure, for long feeds filling a fixed-size list.
 */
class NotAutoMeasureLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun isAutoMeasureEnabled(): Boolean = false
}
