package com.solnevik.senior.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date parsing and formatting for the server's time strings ("yyyy-MM-dd HH:mm:ss").
 */
object DateUtils {
    const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"
    const val DATE_TIME_PATTERN = DEFAULT_PATTERN
    const val DATE_FORMAT = DEFAULT_PATTERN

    /** Null when [time] is null, empty or not in [pattern]. */
    @JvmStatic
    @JvmOverloads
    fun parse(time: String?, pattern: String = DEFAULT_PATTERN): Date? {
        if (time.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat(pattern, Locale.CHINA).parse(time)
        } catch (e: ParseException) {
            null
        }
    }

    @JvmStatic
    fun parseDate(time: String?): Date? = parse(time)

    /** Like [parse], but an unreadable time gives the epoch instead of null. */
    @JvmStatic
    fun str2DateSafe(time: String?): Date = parse(time) ?: Date(0)

    /** An empty string for a null date. */
    @JvmStatic
    fun format(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(date)

    @JvmStatic
    fun formatNow(pattern: String): String = format(Date(), pattern)
}
