/*
 * Every form here leads to Int.dp, which multiplies by the system density and rounds.
 */
package com.solnevik.coolktx

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

/* dp to pixel conversions with the system display metrics. */

private val density: Float
    get() = Resources.getSystem().displayMetrics.density

/**
 * At density 2.75, 3.dp is 8.25, rounded to 8.
 */
val Int.dp: Int
    get() = (this * density).roundToInt()

val Float.dp: Float
    get() = this * density

@JvmName("intDp")
fun Int.dp(): Int = this.dp

@JvmName("dpOf")
fun dp(value: Int): Int = value.dp

val Int.dp2Px: Int
    get() = this.dp

@JvmName("intDp2px")
fun Int.dp2px(): Int = this.dp

@JvmName("dp2pxOf")
fun dp2px(value: Int): Int = value.dp

/**
 * Reads the density from this context's resources, not the system metrics.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
