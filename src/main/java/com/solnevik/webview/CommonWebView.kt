package com.solnevik.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solnevik.webview.protocol.handler.AbstractCommandHandler

/**
 * The app's web view: JavaScript on, pages open inside it, and the page can send commands to the
 * app through [jsBridge] (see [JsBridge]). Handlers for those commands are registered with
 * [addCommandHandler]; the host activity sets [webViewInterceptor] and passes its activity
 * results to [onActivityResult].
 */
@SuppressLint("SetJavaScriptEnabled")
open class CommonWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs), WebComponent {

    val jsBridge = JsBridge(this)

    var webViewInterceptor: WebViewInterceptor? = null

    internal val commandHandlers = ArrayList<AbstractCommandHandler>()

    /** The last page the app itself opened; only pages of its origin may send commands. */
    internal var openedUrl: String? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        addJavascriptInterface(jsBridge, "AppBridge")
    }

    override fun loadUrl(url: String) {
        openedUrl = url
        super.loadUrl(url)
    }

    fun addCommandHandler(handler: AbstractCommandHandler) {
        commandHandlers.add(handler)
    }

    /** Hands an activity result to the handlers; true if one of them took it. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var handled = false
        for (handler in commandHandlers) {
            handled = handler.onActivityResult(activity, requestCode, resultCode, data) || handled
        }
        return handled
    }
}
