package com.solnevik.senior.utils

/** The app's event channels under the name HomeActivity uses; they are [EventHub]'s channels. */
object AppEventBus {
    val instance: EventHub
        get() = EventHub.getInstance()
}
