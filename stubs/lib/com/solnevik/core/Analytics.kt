// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// event reporting. Each call is recorded in TrackedEvents; isTracked/markTracked remember names
// for the life of the process.
package com.solnevik.core

object Analytics {
    private val marked = mutableSetOf<String?>()

    @JvmStatic
    fun onEvent(name: String?) = TrackedEvents.record("Analytics", "onEvent", name)

    @JvmStatic
    fun onEvent(name: String?, label: String?) = TrackedEvents.record("Analytics", "onEvent", name, label)

    @JvmStatic
    fun onEvent(name: String?, label: String?, params: Array<String>?) =
        TrackedEvents.record("Analytics", "onEvent", name, label, params?.toList())

    fun trackClick(name: String?) = TrackedEvents.record("Analytics", "trackClick", name)

    fun report(name: String?) = TrackedEvents.record("Analytics", "report", name)

    fun reportWithLabel(name: String?, label: String?) = TrackedEvents.record("Analytics", "reportWithLabel", name, label)

    /** The second argument is a parameter map, a label, or absent. */
    fun trackEvent(name: String?, param: Any? = null) = TrackedEvents.record("Analytics", "trackEvent", name, param)

    fun track(name: String?) = TrackedEvents.record("Analytics", "track", name)

    fun logEvent(name: String?) = TrackedEvents.record("Analytics", "logEvent", name)

    fun logEvent(name: String?, label: String?, params: Array<String>?) =
        TrackedEvents.record("Analytics", "logEvent", name, label, params?.toList())

    fun isTracked(name: String?): Boolean = synchronized(marked) { name in marked }

    fun markTracked(name: String?) {
        synchronized(marked) { marked.add(name) }
    }
}
