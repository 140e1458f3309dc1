package com.solnevik.senior.utils

/** Helpers under the name the settings and voice-comment code use. */
object CommonUtils {

    /** The same id as [DeviceUtils.getDeviceId]. */
    @JvmStatic
    fun getDeviceId(): String = DeviceUtils.getDeviceId()
}
