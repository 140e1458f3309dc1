package com.solnevik.socialize.share

/**
 * What a share ([ShareBuilder.share]) reports, with the platform's name: onStart, then onSuccess,
 * onFailed (the platform's app is missing), onError or onCancel, then onResult.
 */
interface ShareListener {
    fun onStart(name: String?)
    fun onSuccess(name: String?)
    fun onFailed(name: String?)
    fun onError(name: String?, throwable: Throwable?)
    fun onCancel(name: String?)
    fun onResult(name: String?)
}
