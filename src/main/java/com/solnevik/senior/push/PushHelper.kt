package com.solnevik.senior.push

/**
 * Plain stand-in for the push SDK's hook, which ActivityManager calls for every activity created.
 * No push service is reachable here (com.solnevik.push.normal holds only its resource ids), so it
 * does nothing.
 */
object PushHelper {

    fun onActivityCreate() {
    }
}
