// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// "Event.Name".trackEvent(params): records the event in TrackedEvents.
package com.solnevik.core.report

import com.solnevik.core.TrackedEvents

fun String.trackEvent(params: Map<String, Any?>?) = TrackedEvents.record("report", "trackEvent", this, params)
