package com.solnevik.senior.coin

import android.app.Activity

/** Coin actions started outside the Task tab: signing in, a praise, coming back from an ad page. */
class CoinManagerHolder private constructor() {

    companion object {
        val instance = CoinManagerHolder()
    }

    /** Signs in for today; [onDone] runs once the server accepted it. */
    fun signIn(activity: Activity, showToast: Boolean, onDone: () -> Unit) {
        CoinTaskManager.getInstance().complete(if (showToast) activity else null, CoinTaskManager.CODE_SIGN_IN) {
            if (it) onDone()
        }
    }

    /** A post of type [postType] was praised: completes the praise mission. */
    fun openCoin(activity: Activity, postType: Int) {
        CoinTaskManager.getInstance().complete(activity, CoinTaskManager.CODE_PRAISE, postType.toString())
    }

    /** Back from an ad or a reward video: the missions may have changed on the server. */
    fun onResumeFromOtherActivity() {
        CoinManager.getInstance().loadData()
    }
}
