package com.solnevik.senior.web

import android.content.Context
import android.content.Intent

/**
 * Opens an H5 page in [WebActivity]:
 * WebBrowser.with(context).load(url, title, showShare, full).start() (or open()).
 * instance()/create() are other names of with(), url()/open(url, ...) of load(). A null context
 * opens nothing.
 */
class WebBrowser private constructor(private val context: Context?) {

    private val setting = WebActivity.LaunchSetting()
    private var title: String? = null

    /** [showShare]: offer sharing the page; [full]: full screen, without title bar. */
    fun load(url: String?, title: String?, showShare: Boolean, full: Boolean): WebBrowser {
        setting.url = url
        setting.showShare = showShare
        setting.isFull = full
        this.title = title
        return this
    }

    fun url(url: String?, title: String?, showShare: Boolean, full: Boolean) = load(url, title, showShare, full)

    fun open(url: String?, title: String?, showShare: Boolean, full: Boolean) = load(url, title, showShare, full)

    fun start() {
        val ctx = context ?: return
        val intent = setting.fill(Intent(ctx, WebActivity::class.java)).putExtra(WebActivity.EXTRA_TITLE, title)
        if (ctx !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    fun open() = start()

    companion object {
        @JvmStatic
        fun with(context: Context?) = WebBrowser(context)

        @JvmStatic
        fun instance(context: Context?) = WebBrowser(context)

        @JvmStatic
        fun create(context: Context?) = WebBrowser(context)
    }
}
