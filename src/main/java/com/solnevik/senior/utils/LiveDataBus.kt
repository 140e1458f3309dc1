package com.solnevik.senior.utils

/** The app's event channels under the name some screens use; they are [EventHub]'s channels. */
object LiveDataBus {
    val instance: EventHub
        @JvmName("instanceValue") get() = EventHub.getInstance()

    @JvmStatic
    fun getInstance(): EventHub = EventHub.getInstance()

    @JvmStatic
    fun get(): EventHub = EventHub.getInstance()
}
