// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// event reports by name or by parameter map, each recorded in TrackedEvents.
package com.solnevik.core

object EventReporter {
    fun report(name: String?) = TrackedEvents.record("EventReporter", "report", name)

    fun report(params: Map<String, Any?>) = TrackedEvents.record("EventReporter", "report", params)
}
