package com.solnevik.senior.coin

import androidx.fragment.app.FragmentActivity
import com.solnevik.senior.utils.LiveDataBus
import com.solnevik.socialize.share.ShareEventTracker

/**
 * Waits for the result of a share: [onShared] runs only once the share is reported done. For a
 * mini program share (type 1) a failed or broken share is posted as false on "wechat_pull_failed",
 * so the screen can drop its waiting state.
 */
class ShareResultListener(
    private val type: Int,
    val ctx: FragmentActivity,
    private val onShared: (Boolean) -> Unit
) : ShareEventTracker() {

    override fun onSuccess(name: String?) {
        super.onSuccess(name)
        onShared(true)
    }

    override fun onFailed(name: String?) {
        super.onFailed(name)
        if (type == 1) LiveDataBus.get().with("wechat_pull_failed").postValue(false)
    }

    override fun onError(name: String?, throwable: Throwable?) {
        super.onError(name, throwable)
        if (type == 1) LiveDataBus.get().with("wechat_pull_failed").postValue(false)
    }
}
