/*
 * Shows a web page with a one-key repost button. initData1 reads the title, a JSON list of image
 * URLs, the news id and the author id from the intent extras. It disables the button when the
 * author is the current user, and on click, after the login check, publishes a repost through
 * PostViewModel. observePublish subscribes to the view model's LiveData before any click can
 * happen, so loading, errors and success are all reflected. On success it awards coins, raises the
 * "publish_success" event, disables the button and shows a dialog. launch packs the extras this
 * class and its base read.
 */
package com.solnevik.senior.web

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.core.AnalyticsTracker
import com.solnevik.coolktx.toastText
import com.solnevik.senior.R
import com.solnevik.senior.coin.CoinManager
import com.solnevik.senior.dialog.SucessTipsDialog
import com.solnevik.senior.ui.graphic.PostViewModel
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.PostUtils
import com.solnevik.senior.utils.UserSession
import kotlinx.android.synthetic.main.activity_health_info_detail.*

class HealthDetailWebActivity : WebActivity() {
    private val viewModel by viewModels<PostViewModel>()
    private var newsTitle: String? = ""
    private var newsId: String? = ""
    private var imagesArray: String? = ""
    private var usersId: String? = ""
    override fun initData1() {
        super.initData1()
        newsTitle = intent.getStringExtra("title")
        imagesArray = intent.getStringExtra("imagesArray")
        newsId = intent.getStringExtra("newsId")
        usersId = intent.getStringExtra("usersId")
        // Reposting one's own article is blocked. Kotlin's nullable-receiver equals treats two
        // nulls as equal, so a missing usersId matches only a null user id.
        if (usersId.equals(UserSession.getInstance().getUserId())) {
            //与当前用户相同，不支持发布
            onekey_publish.setAbleFlag(false)
        }
        // Registered once, before the click listener exists, so no publish result is missed.
        observePublish()
        onekey_publish.setOnClickListener {
            // The click is tracked before the login check, so it counts even if login is declined.
            AnalyticsTracker.trackEvent("News.Forward.CK", null)
            LoginDialog.loginEvent(this) {
                var imagesUrlList: List<String>? = null
                if (imagesArray != null) {
                    // A JSON array such as ["a","b"] becomes a two-element list. Gson throws
                    // JsonSyntaxException for malformed text.
                    imagesUrlList =
                        Gson().fromJson(imagesArray, object : TypeToken<List<String>>() {}.type) as List<String>?
                }
                // The repost is refused only when all three are true: the title is empty, no image
                // list was parsed and the raw image string is blank.
                if (newsTitle.isNullOrEmpty() && imagesUrlList == null && imagesArray!!.trim().isNullOrEmpty()) {
                    toastText("当前资讯暂不支持转发")
                    return@loginEvent
                }
                // A null title is sent as empty text content.
                publish(newsTitle ?: "", imagesUrlList)
            }
        }
    }

    private fun observePublish() {
        // The observer follows the activity lifecycle, so updates stop once it is destroyed.
        viewModel.liveData.observe(this) { uiModel ->
            if (uiModel.isShowLoading) {
                showLoading()
            } else {
                hideLoading()
            }
            uiModel.errorMessage?.let {
                toastText(it)
            }
            // Success needs both the flag and non-null data. An error message alone only shows a
            // toast.
            if (uiModel.isSuccess && uiModel.data != null) {
                toastText(getString(R.string.post_publish_success_alert))
                CoinManager.getInstance().onPostPublished(this@HealthDetailWebActivity)
                EventHub.getInstance()
                    .with<Boolean>("publish_success").value = true
                val dialog = SucessTipsDialog(this)
                // Disabling the button keeps the same article from being reposted twice.
                onekey_publish.setAbleFlag(false)
                dialog.show()
            }
        }
    }

    private fun publish(content: String, imagesUrlList: List<String>?) {
        val post = PostUtils.buildDefaultPost()
        // Every repost gets this fixed postType, zero dimensions and the page url as its only
        // repost link.
        post.postType = 5
        post.textContent = content
        post.repostLink = arrayListOf(url)
        post.height = 0
        post.width = 0
        // A missing image list is sent as an empty list.
        viewModel.publishBaiduNewsPost(post, imagesUrlList ?: ArrayList())
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_health_info_detail
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, setting: LaunchSetting, title: String, imagesArray: String, newsId: String) {
            // The "title", "imagesArray", "newsId" and "usersId" keys must match what initData1
            // reads. The other extras are not read in this class.
            val intent = Intent(context, HealthDetailWebActivity::class.java)
            intent.putExtra("need", setting.need)
            intent.putExtra("usersId", setting.usersId)
            intent.putExtra("is_hide_title", setting.isHideTitle)
            intent.putExtra("red_packfromage_type", setting.redPackFromType)
            intent.putExtra("url", setting.url)
            intent.putExtra("from", setting.from)
            intent.putExtra("title", title)
            intent.putExtra("newsId", newsId)
            intent.putExtra("imagesArray", imagesArray)
            context.startActivity(intent)

        }
    }
}
