package com.solnevik.senior.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date text of the profile: the server's birth ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") to the day
 * shown on the screen.
 */
object SdfUtils {
    const val DAY_PATTERN = "yyyy-MM-dd"
    const val TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** Parses [text] as [TIME_PATTERN], else as [DAY_PATTERN]; null when neither fits. */
    fun stringToDate(text: String?): Date? {
        if (text.isNullOrEmpty()) return null
        for (pattern in arrayOf(TIME_PATTERN, DAY_PATTERN)) {
            try {
                return SimpleDateFormat(pattern, Locale.getDefault()).parse(text)
            } catch (e: Exception) {
            }
        }
        return null
    }

    /** [date] in [pattern]; "" for null. */
    fun dateToString(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
