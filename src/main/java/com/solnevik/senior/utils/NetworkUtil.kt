package com.solnevik.senior.utils

import android.content.Context
import android.net.ConnectivityManager
import com.solnevik.util.NetworkUtils

/**
 * The network state for the template preview: whether any network is up, and whether it is Wi-Fi.
 */
object NetworkUtil {
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isWifi(context: Context): Boolean = NetworkUtils.isWifiConnected(context)
}
