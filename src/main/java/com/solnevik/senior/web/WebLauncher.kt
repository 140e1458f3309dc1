package com.solnevik.senior.web

import android.content.Context

/** [WebBrowser] under the name the post detail page uses: WebLauncher.with(ctx).load(...).start(). */
object WebLauncher {
    @JvmStatic
    fun with(context: Context?): WebBrowser = WebBrowser.with(context)
}
