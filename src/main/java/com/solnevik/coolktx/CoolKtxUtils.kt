/*
 * Object forms of the dp conversions, plus sp scaling and two-digit zero padding, for callers that
 * prefer static-style calls.
 */
package com.solnevik.coolktx

import android.content.res.Resources
import kotlin.math.roundToInt

object CoolKtxUtils {
    fun dp2px(value: Int): Int = value.dp

    fun dp(value: Int): Int = value.dp

    fun dp(value: Float): Float = value.dp

    fun dpToPx(value: Int): Int = value.dp

    fun dpToPx(value: Float): Float = value.dp

    fun dpToPxInt(value: Int): Int = value.dp

    /**
     * Uses the system font scale and rounds, so 10 at scaledDensity 2.0 gives 20.
     */
    fun sp(value: Int): Int =
        (value * Resources.getSystem().displayMetrics.scaledDensity).roundToInt()

    /** Two digits with a leading zero: 5 gives "05", 12 gives "12". */
    fun formatTwoDigits(value: Int): String = String.format("%02d", value)

    fun twoDigits(value: Int): String = formatTwoDigits(value)
}
