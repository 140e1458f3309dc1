/*
 * Tells whether this Calendar lies over 24 hours after a parsed time string.
 */
package com.solnevik.senior.utils

import java.util.Calendar

fun Calendar.moreThanOneDay(time: String): Boolean {
    val date = DateUtils.str2DateSafe(time)
    val dateTime: Long = this.timeInMillis
    return (dateTime - date.time) > 24 * 60 * 60 * 1000
}
