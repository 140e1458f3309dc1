package com.solnevik.senior.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.solnevik.senior.base.App

/**
 * Facts about this device: its id for the server, system bar sizes.
 */
object DeviceUtils {

    /** The Android id of this device (empty if the system has none). */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(): String =
        Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The system's navigation bar height in px, 0 if the system defines none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
