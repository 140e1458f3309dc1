package com.solnevik.senior.utils

import com.solnevik.core.AnalyticsTracker

/** Publishing events for the analytics tracker. */
object ReportUtils {
    /** The length of a published text, in units of 15 characters. */
    fun publishTextLengthPoints(units: Int) =
        AnalyticsTracker.trackEvent("Publish.TextLength", mapOf("Length" to units))

    /** Leaving a preview or publish page: where from, and which kind of work. */
    fun clickPreviewReturn(position: String, type: String) =
        AnalyticsTracker.trackEvent("Preview.Return.CK", mapOf("Postion" to position, "Type" to type))
}
