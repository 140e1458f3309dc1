package com.solnevik.webview.protocol.handler

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.solnevik.webview.CommonWebView

/**
 * Handles the commands a web page sends through [CommonWebView]'s bridge. A handler names its
 * commands with [addCommand] and is registered with [CommonWebView.addCommandHandler].
 */
abstract class AbstractCommandHandler {

    private val commands = LinkedHashSet<String>()

    protected fun addCommand(command: String) {
        commands.add(command)
    }

    /** Whether [command] is one of this handler's (names compare without case). */
    fun canHandle(command: String): Boolean = commands.any { it.equals(command, true) }

    /**
     * Runs [command] with its [args]; [cmdObj] is the whole message. A non-null result goes back
     * to the page's callback, if the message named one.
     */
    abstract fun handleCommand(webView: CommonWebView, command: String, args: JSONObject, cmdObj: JSONObject): Any?

    /** A result for an activity this handler started; true if it was this handler's. */
    open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
