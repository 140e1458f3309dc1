package com.solnevik.senior.utils

/** The app's event channels under the name the share listener uses; they are [EventHub]'s channels. */
object LiveEventBus {
    @JvmStatic
    fun getInstance(): EventHub = EventHub.getInstance()
}
