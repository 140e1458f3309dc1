/*
 * Each callback forwards the platform with Umeng's action code unchanged; onComplete's data is
 * null when the SDK passes none.
 */
package com.solnevik.socialize.listener

import com.solnevik.socialize.SharePlatform

/** What a sign-in through a platform ([com.solnevik.socialize.ShareManager.authorize]) reports. */
interface ShareListener {
    fun onStart(platform: SharePlatform)
    fun onComplete(platform: SharePlatform, action: Int, data: MutableMap<String, String>?)
    fun onError(platform: SharePlatform, action: Int, t: Throwable)
    fun onCancel(platform: SharePlatform, action: Int)
}
