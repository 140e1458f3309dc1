// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// event and page tracking, reached as AnalyticsTracker.x or AnalyticsTracker.instance.x. Each call
// is recorded in TrackedEvents; trackOnceKeyEvent records an event only once per key.
package com.solnevik.core

import android.app.Activity

object AnalyticsTracker {
    @JvmField
    val instance: AnalyticsTracker = this

    private val onceKeys = mutableSetOf<String>()

    fun trackEvent(name: String?, params: Map<String, Any?>?) =
        TrackedEvents.record("AnalyticsTracker", "trackEvent", name, params)

    /** An event given by type and page, about one item. */
    fun trackEvent(type: Int, fromType: Int, item: Any?) =
        TrackedEvents.record("AnalyticsTracker", "trackEvent", type, fromType, item)

    fun trackOnceKeyEvent(key: String?, name: String?, params: Map<String, Any?>?) {
        val first = synchronized(onceKeys) { onceKeys.add("$name\u0000$key") }
        if (first) {
            TrackedEvents.record("AnalyticsTracker", "trackOnceKeyEvent", key, name, params)
        }
    }

    fun trackBannerAd(name: String?, page: String?, posId: String?) =
        TrackedEvents.record("AnalyticsTracker", "trackBannerAd", name, page, posId)

    fun trackUmengEvent(name: String?, params: Map<String, Any?>?) =
        TrackedEvents.record("AnalyticsTracker", "trackUmengEvent", name, params)

    fun track(name: String?, params: Map<String, Any?>?) =
        TrackedEvents.record("AnalyticsTracker", "track", name, params)

    fun trackClick(params: Map<String, Any?>?) = TrackedEvents.record("AnalyticsTracker", "trackClick", params)

    fun trackFocus(fromType: Int, focusState: Int) =
        TrackedEvents.record("AnalyticsTracker", "trackFocus", fromType, focusState)

    fun trackPageStart(activity: Activity?, page: String?) =
        TrackedEvents.record("AnalyticsTracker", "trackPageStart", activity?.javaClass?.name, page)

    fun trackPageEnd(activity: Activity?, page: String?, source: Any?) =
        TrackedEvents.record("AnalyticsTracker", "trackPageEnd", activity?.javaClass?.name, page, source?.javaClass?.name)
}
