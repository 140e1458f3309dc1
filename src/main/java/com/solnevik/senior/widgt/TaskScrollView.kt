package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The scrolling task panel (id content_group) that MainPageScrollHelper shows, measures and hides:
 * a plain vertical ScrollView.
 */
class TaskScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs)
