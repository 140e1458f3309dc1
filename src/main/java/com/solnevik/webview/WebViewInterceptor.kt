package com.solnevik.webview

/** What a page's host (the activity showing a [CommonWebView]) does for the page's commands. */
interface WebViewInterceptor {

    /** Asks the user for [request]'s permissions and reports the answer to [request]. */
    fun requestPermission(request: PermissionRequest)
}
