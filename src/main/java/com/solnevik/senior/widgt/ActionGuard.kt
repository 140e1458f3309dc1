package com.solnevik.senior.widgt

import android.app.Activity

/**
 * Runs a screen's action only while the screen is still alive (not finishing or destroyed).
 */
object ActionGuard {
    @JvmStatic
    fun check(activity: Activity, action: () -> Unit) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            action()
        }
    }
}
