package com.solnevik.senior

/**
 * Display form of a post's creation time, as the feed shows it (AppHelper.formatDisplayTime):
 * "MM-dd HH:mm" within the current year, "yyyy-MM-dd HH:mm" otherwise.
 */
object TimeFormatter {
    fun format(time: String?): String = AppHelper.formatDisplayTime(time ?: "")
}
