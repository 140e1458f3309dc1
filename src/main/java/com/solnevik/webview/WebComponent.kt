package com.solnevik.webview

/**
 * A web view the app hands to other parts (the ad environment creates one for H5 ads).
 * [CommonWebView] is one.
 */
interface WebComponent
