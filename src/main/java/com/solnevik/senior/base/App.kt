package com.solnevik.senior.base

import android.app.Application
import android.content.Context
import com.solnevik.nad.NadManager
import com.solnevik.senior.ads.AdConfigManager
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.coin.RewardVideoAds
import com.solnevik.senior.utils.ActivityManager

/**
 * The application: holds the app context for the rest of the code and the state that screens share
 * (the topic chosen in AllTopicActivity, the source a publish started from).
 */
class App : Application() {

    /** The topic picked for the post being written. */
    var topic: HomeTopicListBean? = null

    var currentTopic: HomeTopicListBean?
        get() = topic
        set(value) {
            topic = value
        }

    var selectedTopic: HomeTopicListBean?
        get() = topic
        set(value) {
            topic = value
        }

    /** Where the current publish started from, for the analytics of the publish page. */
    var source: String = ""

    val channel: String = "official"

    override fun onCreate() {
        super.onCreate()
        app = this
        ActivityManager.instance.init(this)
        NadManager.getInstance().init(AdConfigManager())
        RewardVideoAds.initAdSdk()
    }

    @JvmName("appContext")
    fun getContext(): Context = this

    fun context(): Context = this

    companion object {
        private lateinit var app: App

        val instance: App
            @JvmName("instanceValue") get() = app

        val context: Context
            @JvmName("contextValue") get() = app

        val application: Application
            get() = app

        fun instance(): App = app

        @JvmStatic
        fun getInstance(): App = app

        @JvmStatic
        fun getContext(): Context = app

        @JvmStatic
        fun getInitContext(): Context = app
    }
}
