// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// simple event calls, each recorded in TrackedEvents.
package com.solnevik.core

object CoreAnalytics {
    fun track(name: String?) = TrackedEvents.record("CoreAnalytics", "track", name)

    fun trackSimple(name: String?) = TrackedEvents.record("CoreAnalytics", "trackSimple", name)

    fun trackWithLabel(name: String?, label: String?) = TrackedEvents.record("CoreAnalytics", "trackWithLabel", name, label)
}
