// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// named events with parameters, recorded in TrackedEvents.
package com.solnevik.core

object EventTracker {
    fun trackEvent(name: String?, params: Map<String, Any?>?) = TrackedEvents.record("EventTracker", "trackEvent", name, params)
}
