package com.solnevik.senior.push

/**
 * Hook of the push service, called for every activity created. No push service is part of this
 * build (com.solnevik.push.normal holds only its resource ids), so there is nothing to attach to.
 */
object PushHelper {

    fun onActivityCreate() {
    }
}
