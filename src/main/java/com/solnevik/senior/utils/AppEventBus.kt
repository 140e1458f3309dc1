package com.solnevik.senior.utils

/** The app's event channels under the name HomeActivity uses; they are [EventHub]'s channels. */
typealias AppEventBus = EventHub
