package com.solnevik.senior.utils

/** The app's event channels under the name some screens use; they are [EventHub]'s channels. */
typealias LiveDataBus = EventHub
