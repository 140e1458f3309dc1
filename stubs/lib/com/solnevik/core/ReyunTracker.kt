// Stand-in for the tracking library com.solnevik.core (not in the tree; no registry serves it):
// install/ad/login tracking, reached as ReyunTracker.x or ReyunTracker.instance.x. Each call is
// recorded in TrackedEvents.
package com.solnevik.core

import android.content.Context

object ReyunTracker {
    @JvmField
    val instance: ReyunTracker = this

    fun initSdk(context: Context?) = TrackedEvents.record("ReyunTracker", "initSdk")

    fun trackAdClick(source: String?, posId: String?) = TrackedEvents.record("ReyunTracker", "trackAdClick", source, posId)

    fun trackAdShow(source: String?, posId: String?, count: String?) =
        TrackedEvents.record("ReyunTracker", "trackAdShow", source, posId, count)

    fun trackLoginSuccess(userId: Any?) = TrackedEvents.record("ReyunTracker", "trackLoginSuccess", userId)

    fun trackAppDuration(durationMs: Long) = TrackedEvents.record("ReyunTracker", "trackAppDuration", durationMs)

    fun exitSdk() = TrackedEvents.record("ReyunTracker", "exitSdk")
}
