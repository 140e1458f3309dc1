/*
 * Collects a platform (WEIXIN by default), media and a listener through chainable setters; share()
 * then checks that the platform's app is installed and hands the media to Umeng's ShareAction.
 */
package com.solnevik.socialize.share

import android.app.Activity
import com.solnevik.socialize.ShareManager
import com.solnevik.socialize.SharePlatform
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/** Shares one [ShareMedia] to one platform through the Umeng share SDK. */
class ShareBuilder(private val activity: Activity) {
    private var platform = SharePlatform.WEIXIN
    private var media: ShareMedia? = null
    private var listener: ShareListener? = null

    fun platform(platform: SharePlatform) = apply { this.platform = platform }
    fun setPlatform(platform: SharePlatform) = platform(platform)
    fun withMedia(media: ShareMedia) = apply { this.media = media }
    fun setMedia(media: ShareMedia) = withMedia(media)
    fun setListener(listener: ShareListener) = apply { this.listener = listener }

    fun share() {
        val name = platform.name
        // Copied once, so a setListener call during the share does not change who hears this one.
        val listener = listener
        listener?.onStart(name)
        // Checked without a toast; a missing app reports onFailed and onResult and shares nothing.
        if (!ShareManager.getInstance().isInstalled(activity, platform, false)) {
            listener?.onFailed(name)
            listener?.onResult(name)
            return
        }
        // Each SDK outcome calls its own callback and then onResult, so onResult ends every share;
        // the SDK's onStart is ignored since onStart was already sent. The name passed is the enum
        // name, e.g. WEIXIN_CIRCLE.
        ShareAction(activity)
            .setPlatform(platform.media)
            .withMedia(media?.toUmeng())
            .setCallback(object : UMShareListener {
                override fun onStart(media: SHARE_MEDIA) = Unit
                override fun onResult(media: SHARE_MEDIA) {
                    listener?.onSuccess(name)
                    listener?.onResult(name)
                }

                override fun onError(media: SHARE_MEDIA, t: Throwable) {
                    listener?.onError(name, t)
                    listener?.onResult(name)
                }

                override fun onCancel(media: SHARE_MEDIA) {
                    listener?.onCancel(name)
                    listener?.onResult(name)
                }
            })
            .share()
    }
}
