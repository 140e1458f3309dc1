package com.solnevik.webview

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * The page-to-app channel of a [CommonWebView], exposed to the page as `window.AppBridge`.
 * A page sends `AppBridge.postMessage('{"cmd": "...", "args": {...}, "callback": "fnName"}')`;
 * the command runs on the main thread in the registered handler that names it, and a non-null
 * result is passed to `fnName(result)`. Only a page of the origin that the app opened may send
 * commands; a site reached by a link may not. [callJs] runs script in the page from any thread.
 */
class JsBridge internal constructor(private val webView: CommonWebView) {

    fun callJs(script: String, callback: ValueCallback<String>?) {
        webView.post { webView.evaluateJavascript(script, callback) }
    }

    @JavascriptInterface
    fun postMessage(message: String) {
        webView.post { dispatch(message) }
    }

    private fun origin(url: String?) = url?.let { Uri.parse(it) }?.let { "${it.scheme}://${it.authority}" }

    private fun dispatch(message: String) {
        val opened = origin(webView.openedUrl) ?: return
        if (origin(webView.url) != opened) return
        val cmdObj = try {
            JSON.parseObject(message)
        } catch (e: Exception) {
            null
        } ?: return
        val command = cmdObj.getString("cmd") ?: return
        val handler = webView.commandHandlers.firstOrNull { it.canHandle(command) } ?: return
        val args = cmdObj.getJSONObject("args") ?: JSONObject()
        val result = handler.handleCommand(webView, command, args, cmdObj)
        val callback = cmdObj.getString("callback")
        if (result != null && !callback.isNullOrEmpty()) {
            callJs("$callback(${JSON.toJSONString(result)})", null)
        }
    }
}
