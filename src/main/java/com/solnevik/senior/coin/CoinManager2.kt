package com.solnevik.senior.coin

import android.app.Activity

/** Coins for publishing: a post, or an album / animated picture. */
class CoinManager2 private constructor() {

    companion object {
        val instance = CoinManager2()
    }

    fun addCoin(activity: Activity) {
        CoinTaskManager.getInstance().complete(activity, CoinTaskManager.CODE_PUBLISH)
    }

    fun addAlbumCoin(activity: Activity) {
        CoinTaskManager.getInstance().complete(activity, CoinTaskManager.CODE_ALBUM)
    }
}
