/*
 * Converts dp and sp values to pixels with TypedValue.applyDimension, using the display metrics of
 * the App instance's resources.
 */
package com.solnevik.senior.cash

import android.util.TypedValue

import com.solnevik.senior.base.App

/**
 * The float result is truncated toward zero, so at density 1.5, 3 dp gives 4.5 and returns 4.
 */
fun dpToPx(dp: Int): Int {
    val scale = App.instance().resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), scale).toInt()
}

fun spToPx(sp: Float): Float {
    val scale = App.instance().resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, scale)
}

fun dpToPx(dp: Float): Float {
    val scale = App.instance().resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, scale)
}
