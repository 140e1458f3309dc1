package com.solnevik.senior.coin

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.net.ApiClient
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Completes coin missions on the server (Coin_Activity/Complete). A mission is completed only while
 * coins are switched on and the loaded mission list holds it undone; the server answers the coins
 * earned, and the missions are reloaded.
 */
class CoinTaskManager private constructor() {

    companion object {
        const val CODE_SIGN_IN = "signin"
        const val CODE_COMMENT = "comment"
        const val CODE_PUBLISH = "publish"
        const val CODE_ALBUM = "album"
        const val CODE_PRAISE = "praise"
        const val CODE_SHARE = "share"

        private val instance = CoinTaskManager()

        fun getInstance(): CoinTaskManager = instance
    }

    fun finishCommentTask(activity: Activity) {
        complete(activity, CODE_COMMENT)
    }

    /** Completes the mission [code]; [onDone] gets whether the server accepted it. */
    internal fun complete(activity: Activity?, code: String, extData: String? = null, onDone: ((Boolean) -> Unit)? = null) {
        val manager = CoinManager.getInstance()
        val open = manager.openCoin && (code == CODE_SIGN_IN && !manager.isSign() ||
                manager.tasks.any { it.code == code && it.status != 1 })
        if (!open) {
            onDone?.invoke(false)
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val result: JSONObject? = withContext(Dispatchers.IO) {
                runCatching {
                    ApiClient.getInstance().completeTask(code, (System.currentTimeMillis() / 1000).toString(), null, extData = extData)
                }.getOrNull()
            }
            val done = result != null && result.getIntValue("status") == 200
            if (done) {
                val coin = result!!.getJSONObject("data")?.getIntValue("coin") ?: 0
                if (activity != null && coin > 0) {
                    ToastUtil.show(activity, "+$coin 金币")
                }
                manager.loadData()
            }
            onDone?.invoke(done)
        }
    }
}
