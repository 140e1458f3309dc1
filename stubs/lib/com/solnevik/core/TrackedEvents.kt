// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// the in-memory log that every tracking stand-in writes to, in call order, for tests to read
// (TrackedEvents.getEvents() / clear() from Java). Nothing is sent anywhere.
package com.solnevik.core

object TrackedEvents {
    /** One tracking call: which tracker, which method, and its arguments. */
    class Event(@JvmField val tracker: String, @JvmField val method: String, @JvmField val args: List<Any?>) {
        override fun toString() = "$tracker.$method$args"
    }

    private val log = mutableListOf<Event>()

    @JvmStatic
    val events: List<Event>
        get() = synchronized(log) { log.toList() }

    @JvmStatic
    fun clear() = synchronized(log) { log.clear() }

    internal fun record(tracker: String, method: String, vararg args: Any?) {
        synchronized(log) { log.add(Event(tracker, method, args.toList())) }
    }
}
