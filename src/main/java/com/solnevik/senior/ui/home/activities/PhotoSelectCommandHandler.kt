/*
 * Handles a web page command by opening a photo selection dialog over the web view's context and
 * returning null as the command's result.
 */
package com.solnevik.senior.ui.home.activities

import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.dialog.PhotoSelectDialog
import com.solnevik.webview.CommonWebView
import com.solnevik.webview.protocol.handler.AbstractCommandHandler

/**
 * 网页命令:弹出图片选择框
 */
class PhotoSelectCommandHandler : AbstractCommandHandler() {

    override fun handleCommand(
        webView: CommonWebView,
        command: String,
        args: JSONObject,
        cmdObj: JSONObject
    ): Any? {
        val con=webView.context!!
        // The dialog's callback is empty, so any chosen photo is not acted on by this handler.
        PhotoSelectDialog(con) {}.show()
        return null
    }

    companion object {
        const val shareCmd = "share"
        const val publishCmd = "publish"
        const val postDetailCmd = "postDetail"
        const val publishPostCmd = "publishPost"
        const val requestLoginCmd = "requestLogin"
    }
}
