package com.solnevik.webview

/**
 * Runtime permissions a web page command needs, handed to the page host through
 * [WebViewInterceptor.requestPermission]; the host calls [onGranted] or [onDenied].
 * [requestTip] explains the request to the user, [deniedTip] says what a refusal costs;
 * [type] tells the command's requests apart.
 */
abstract class PermissionRequest {
    var permissions: Array<String> = emptyArray()
    var requestTip: String? = null
    var deniedTip: String? = null
    var type: Int = 0

    abstract fun onGranted()

    abstract fun onDenied()
}
