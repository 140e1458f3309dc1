package com.solnevik.senior.coin

import android.app.Activity

/** Coins for sharing: a started share completes the share mission. */
class CoinShareHelper private constructor() {

    companion object {
        private val instance = CoinShareHelper()

        fun getInstance(): CoinShareHelper = instance
    }

    fun handleShareStart(activity: Activity) {
        CoinTaskManager.getInstance().complete(activity, CoinTaskManager.CODE_SHARE)
    }
}
