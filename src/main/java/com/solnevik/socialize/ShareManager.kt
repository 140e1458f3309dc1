package com.solnevik.socialize

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.solnevik.socialize.listener.ShareListener
import com.solnevik.util.ToastUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Whether the app of a platform is installed, and sign-in through a platform (Umeng share SDK).
 */
class ShareManager private constructor() {

    /** True when the platform's app is installed; [tip] also toasts when it is not. */
    fun isInstalled(context: Context, platform: SharePlatform, tip: Boolean): Boolean {
        val installed = try {
            context.packageManager.getPackageInfo(platform.packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (!installed && tip) ToastUtil.show(context, "应用未安装")
        return installed
    }

    fun isInstall(context: Context, platform: SharePlatform, tip: Boolean) = isInstalled(context, platform, tip)

    fun isPlatformInstalled(context: Context, platform: SharePlatform, tip: Boolean) = isInstalled(context, platform, tip)

    /** Signs in through the platform; [listener] gets the user data (openid, accessToken...) or the error. */
    fun authorize(activity: Activity, platform: SharePlatform, listener: ShareListener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform.media, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA) = listener.onStart(platform)
            override fun onComplete(media: SHARE_MEDIA, action: Int, data: MutableMap<String, String>?) =
                listener.onComplete(platform, action, data)
            override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable) = listener.onError(platform, action, t)
            override fun onCancel(media: SHARE_MEDIA, action: Int) = listener.onCancel(platform, action)
        })
    }

    companion object {
        private val instance = ShareManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
