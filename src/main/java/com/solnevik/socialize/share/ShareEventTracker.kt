package com.solnevik.socialize.share

import com.solnevik.core.AnalyticsTracker

/** A [ShareListener] that tracks each step of a share as an event ("share_<step>", platform). */
open class ShareEventTracker : ShareListener {
    private fun track(step: String, name: String?) = AnalyticsTracker.trackEvent("share_$step", mapOf("platform" to name))

    override fun onStart(name: String?) = track("start", name)
    override fun onSuccess(name: String?) = track("success", name)
    override fun onFailed(name: String?) = track("failed", name)
    override fun onError(name: String?, throwable: Throwable?) = track("error", name)
    override fun onCancel(name: String?) = track("cancel", name)
    override fun onResult(name: String?) = track("result", name)
}
