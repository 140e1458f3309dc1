package com.solnevik.senior.web

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.dialog.TopicWebShareDialog
import com.solnevik.senior.file.FileSelectorCommandHandler
import com.solnevik.senior.ui.home.activities.PhotoSelectCommandHandler
import com.solnevik.senior.widgt.StatusBarLayout
import com.solnevik.util.ToastUtil
import com.solnevik.webview.CommonWebView
import com.solnevik.webview.PermissionRequest
import com.solnevik.webview.WebViewInterceptor
import com.yanzhenjie.permission.AndPermission

/**
 * Shows an H5 page inside the app. The page is the "url" extra; the title bar (R.id.web_title,
 * optional, with web_back, web_title_text, web_share) shows the "title" extra or else the page's
 * own title, and can offer sharing the page.
 * Back goes back in the page history first. The page's commands are run by the handlers
 * registered on [webView] (CommonWebView.addCommandHandler); their permission requests and
 * activity results go through this activity. Subclasses with their own layout keep a
 * CommonWebView with the id R.id.web_view.
 */
open class WebActivity : BaseActivity(), WebViewInterceptor {

    lateinit var webView: CommonWebView

    /** The page this screen opened. */
    var url: String = ""

    override fun getLayoutResId(): Int = R.layout.web_activity

    override fun initView() {
        webView = findViewById(R.id.web_view)
        webView.webViewInterceptor = this
        webView.addCommandHandler(FileSelectorCommandHandler())
        webView.addCommandHandler(PhotoSelectCommandHandler())
    }

    override fun initData() {
        initData1()
    }

    /** Reads the launch extras and loads the page; subclasses add their own extras after it. */
    open fun initData1() {
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        val fixedTitle = intent.getStringExtra(EXTRA_TITLE)
        val showTitleBar = !intent.getBooleanExtra(EXTRA_HIDE_TITLE, false) && !isFullScreen()
        val titleBar = findViewById<View?>(R.id.web_title)
        val titleText = findViewById<TextView?>(R.id.web_title_text)
        titleBar?.visibility = if (showTitleBar) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.web_back)?.setOnClickListener { onBackPressed() }
        if (!fixedTitle.isNullOrEmpty()) titleText?.text = fixedTitle
        if (intent.getBooleanExtra(EXTRA_SHOW_SHARE, false)) {
            findViewById<View?>(R.id.web_share)?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener { sharePage(titleText?.text?.toString() ?: "") }
            }
        }
        if ((titleBar == null || !showTitleBar) && intent.getBooleanExtra(EXTRA_AUTO_STATUS_BAR, false)) {
            (webView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = StatusBarLayout.getStatusBarHeight(this)
                webView.layoutParams = it
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (fixedTitle.isNullOrEmpty() && !title.isNullOrEmpty()) titleText?.text = title
            }
        }
        webView.loadUrl(url)
    }

    override fun isFullScreen(): Boolean = intent.getBooleanExtra(EXTRA_FULL, false)

    /** Shares the page through the app's web share dialog (WeChat friends / moments). */
    private fun sharePage(title: String) {
        val args = JSONObject().apply {
            put("urlShare", webView.url ?: url)
            put("title", title)
            put("desc", title)
        }
        TopicWebShareDialog(this, args.toJSONString()).show()
    }

    override fun requestPermission(request: PermissionRequest) {
        if (AndPermission.hasPermissions(this, *request.permissions)) {
            request.onGranted()
            return
        }
        request.requestTip?.let { ToastUtil.show(this, it) }
        AndPermission.with(this).runtime().permission(*request.permissions)
            .onGranted { request.onGranted() }
            .onDenied {
                request.deniedTip?.let { tip -> ToastUtil.show(this, tip) }
                request.onDenied()
            }
            .start()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webView.onActivityResult(this, requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    /**
     * How to open a page. Screens use several names for the same setting: url / loadUrl /
     * setUrl(), showTitle / needTitle (isHideTitle is the opposite), showShare / needShare,
     * userId / usersId, isShoWForwardOption / need.
     */
    class LaunchSetting {
        @set:JvmName("assignUrl")
        var url: String? = null
        var loadUrl: String?
            get() = url
            set(value) {
                url = value
            }

        var showTitle = true
        var needTitle: Boolean
            get() = showTitle
            set(value) {
                showTitle = value
            }
        var isHideTitle: Boolean
            get() = !showTitle
            set(value) {
                showTitle = !value
            }

        var showShare = false
        var needShare: Boolean
            get() = showShare
            set(value) {
                showShare = value
            }

        /** Full screen: no title bar, no status bar. */
        var isFull = false

        /** Offer forwarding the page (HealthDetailWebActivity's one-key publish). */
        var isShoWForwardOption = false
        var need: Boolean
            get() = isShoWForwardOption
            set(value) {
                isShoWForwardOption = value
            }

        /** The user who posted the page, if it came from a post. */
        var userId: String? = null
        var usersId: String?
            get() = userId
            set(value) {
                userId = value
            }

        var redPackFromType = 0
        var from: String? = null

        /** Without a title bar, keep the page below the status bar. */
        var autoStatusBar = false
            private set

        /** The X5 engine choice; this app has only the system WebView, so it changes nothing. */
        var autoX5 = false
            private set

        fun setUrl(url: String?) {
            this.url = url
        }

        fun setAutoStatusBar(auto: Boolean) {
            autoStatusBar = auto
        }

        fun setAutoX5(auto: Boolean) {
            autoX5 = auto
        }

        /** The extras WebActivity (and its subclasses) read. */
        fun fill(intent: Intent): Intent = intent.apply {
            putExtra(EXTRA_URL, url)
            putExtra(EXTRA_HIDE_TITLE, isHideTitle)
            putExtra(EXTRA_SHOW_SHARE, showShare)
            putExtra(EXTRA_FULL, isFull)
            putExtra(EXTRA_AUTO_STATUS_BAR, autoStatusBar)
            putExtra(EXTRA_FORWARD, need)
            putExtra(EXTRA_USERS_ID, usersId)
            putExtra(EXTRA_RED_PACK_FROM_TYPE, redPackFromType)
            putExtra(EXTRA_FROM, from)
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_HIDE_TITLE = "is_hide_title"
        const val EXTRA_SHOW_SHARE = "show_share"
        const val EXTRA_FULL = "is_full"
        const val EXTRA_AUTO_STATUS_BAR = "auto_status_bar"
        const val EXTRA_FORWARD = "need"
        const val EXTRA_USERS_ID = "usersId"
        const val EXTRA_RED_PACK_FROM_TYPE = "red_packfromage_type"
        const val EXTRA_FROM = "from"

        @JvmStatic
        fun launch(context: Context, setting: LaunchSetting) {
            val intent = setting.fill(Intent(context, WebActivity::class.java))
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, setting: LaunchSetting) = launch(context, setting)
    }
}
