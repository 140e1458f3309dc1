package com.solnevik.senior.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.solnevik.socialize.share.ShareListener

/**
 * WeChat for the template unlock: whether WeChat is installed, and sharing a template to the
 * mini program (through ShareHelper's mini program card).
 */
object WechatUtil {
    @JvmStatic
    fun isInstalled(context: Context): Boolean = ShareHelper.isWeChatInstalled(context)

    @JvmStatic
    fun openMiniProgram(
        context: FragmentActivity,
        path: String,
        title: String?,
        thumbnail: String,
        listner: ShareListener? = null
    ) {
        ShareHelper.shareMiniProgram(context, path, title, thumbnail, listener = listner)
    }
}
