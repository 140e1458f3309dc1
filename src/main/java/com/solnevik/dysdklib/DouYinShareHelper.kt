/*
 * Groups calls for sharing files through the DouYin open SDK. shareFiles nests the path list in
 * SDK request objects and passes them to api.a, while getFileUri turns a path into a FileProvider
 * content URI and grants a named package read access to it.
 */
package com.solnevik.dysdklib

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.open.aweme.d.f_2
import com.bytedance.sdk.open.aweme.d.h_2
import com.bytedance.sdk.open.aweme.f.a.a_2
import g.a.a.c.a.c
import java.io.File

/**
 * 抖音分享工具类
 */
object DouYinShareHelper {
    fun registerApp() {
        val context = c("YOUR_DOUYIN_CLIENT_KEY")
        g.a.a.c.a.b.a(context)
    }

    fun shareFiles(context: FragmentActivity, filePath: ArrayList<String>) {
        val api = g.a.a.c.a.b.a(context)
        val authReq = a_2()
        val mediaObject = h_2()
        mediaObject.g = filePath

        val mediaContent = f_2()
        mediaContent.a = mediaObject
        authReq.g = mediaContent
        authReq.l = "ss"

        api.a(authReq)
    }

    fun getFileUri(context: Context, filePath: String):String {
        val file = File(filePath) //自己的文件
        // The authority must match a FileProvider declared in the app manifest, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, "com.solnevik.senior.fileprovider", file)
        context.grantUriPermission(
            "com.ss.android.ugc.aweme",
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        );
        return uri.toString()
    }

}
