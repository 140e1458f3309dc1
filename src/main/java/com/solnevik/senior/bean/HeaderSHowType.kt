/*
 * Groups integer codes for header display modes, compared by value.
 */
package com.solnevik.senior.bean

class HeaderSHowType {
    companion object {
        const val NONE=5
        const val TEXT=4
        const val SHOW_AD = 3
        /**
         * SHOW_FOCUS and SHOW_BOTH_FOCUS share the value 2, so any comparison treats them as one
         * mode.
         */
        const val SHOW_FOCUS=2
        const val SHOW_BOTH_FOCUS=2
        const val SHOW_NO_FOCUS=1
        const val ONLY_VIEW_COUNT = 6
        const val DATE_VIEW_COUNT = 7

    }
}
