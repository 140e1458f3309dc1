package com.solnevik.senior.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.ShareHelper
import com.solnevik.socialize.SharePlatform

/**
 * Shares a feed post to a WeChat friend or to the moments, with the share texts of the cached
 * app config. fromType is the list's page, for the report.
 */
class HomeShareDialog(private val activity: FragmentActivity, private val post: Post, private val fromType: Int) :
    BaseDialog(activity) {

    private var systemCache by Preference("system_cache", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_share)
        setCancelable(true)
        findViewById<View>(R.id.root).setOnClickListener { dismiss() }
        findViewById<View>(R.id.content).setOnClickListener { }
        findViewById<View>(R.id.tv_wx).setOnClickListener { share(SharePlatform.WEIXIN, "好友") }
        findViewById<View>(R.id.tv_pyq).setOnClickListener { share(SharePlatform.WEIXIN_CIRCLE, "朋友圈") }
    }

    override fun onStart() {
        super.onStart()
        window?.attributes = window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun share(platform: SharePlatform, name: String) {
        Analytics.sharePostPoints(fromType, post, name)
        val entity = if (systemCache.isEmpty()) null else Gson().fromJson(systemCache, AppConfigEntity::class.java)
        ShareHelper.share2(activity, platform, post, entity, null)
        dismiss()
    }
}
