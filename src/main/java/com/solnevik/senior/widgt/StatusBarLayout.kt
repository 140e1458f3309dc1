package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose content starts below the status bar: its top padding grows by the status bar
 * height, so a bar drawn under a transparent status bar keeps its children out of it.
 */
class StatusBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setPadding(paddingLeft, paddingTop + getStatusBarHeight(context), paddingRight, paddingBottom)
    }

    companion object {
        /** The system status bar height in px, 0 if the system defines none. */
        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }
}
