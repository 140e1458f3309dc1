/*
 * Provides a publish screen for video template posts on top of PostPublishActivity. It restyles
 * the inherited layout dark, shows the album publish button and sets the upload type to 2. A tap
 * on that button fills mPost from the user session and the topic held in App.instance, then hands
 * it to mViewModel.publishPost with the media paths. Back presses go through a confirm dialog, and
 * confirming clears the stored topic and finishes. start() launches the screen with the post under
 * the "post" extra.
 */
package com.solnevik.senior.ui.home.activities

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.toastText
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.jump.ActivityResultHelper
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.ui.gif.PostPublishActivity
import com.solnevik.senior.utils.ReportUtils
import com.solnevik.senior.utils.UserSession
import com.solnevik.util.ClickThrottle

class TemplatePublishActivity : PostPublishActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_template_publish
    }

    override fun useDarkStatus(): Boolean {
        return false
    }

    /**
     * Switches to white on black and gives the preview image and the v_rect view the same 135 by
     * 180 dp size, so the rect matches the image.
     */
    private fun dealViewColor() {
        findViewById<ConstraintLayout>(R.id.root_con_layout).setBackgroundColor(Color.BLACK)
        findViewById<ImageView>(R.id.ic_back).setColorFilter(Color.WHITE)
        findViewById<BLEditText>(R.id.et_content).setTextColor(Color.WHITE)
        val imageLayoutParams = findViewById<ImageView>(R.id.iv_Compose_Video).layoutParams
        val rectLayoutParams = findViewById<View>(R.id.v_rect).layoutParams

        imageLayoutParams.width = CoolKtxUtils.dp(135)
        rectLayoutParams.width = CoolKtxUtils.dp(135)
        imageLayoutParams.height = CoolKtxUtils.dp(180)
        rectLayoutParams.height = CoolKtxUtils.dp(180)

    }

    /**
     * The parent's data setup runs first, and only then is the rect made visible.
     */
    override fun initData() {
        super.initData()
        findViewById<View>(R.id.v_rect).visibility = View.VISIBLE

    }

    override fun initView() {
        findViewById<View>(R.id.v_rect).background =
            ContextCompat.getDrawable(this, R.drawable.bg_round_black_5)
        findViewById<BLTextView>(R.id.tv_publish_album).visibility = View.VISIBLE
        findViewById<BLTextView>(R.id.tv_publish_album).text = ""
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        // Inherited field; the value matches the 2 passed to publishPost below.
        currentUploadType = 2
        dealViewColor()

        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<BLTextView>(R.id.tv_publish_album).setOnClickListener {
            val tvPublish = findViewById<TextView>(R.id.tv_publish)
            tvPublish.isEnabled = false
            // Rapid repeated taps are dropped here, after the publish text view has already been
            // disabled.
            if (!ClickThrottle.isAllowed()) return@setOnClickListener
            val content = findViewById<BLEditText>(R.id.et_content).text
            // Points count started blocks of 15 characters: 30 characters give 30 / 15 = 2, and 31
            // give 31 / 15 = 2 plus 1 for the remainder, so 3.
            if (content?.length!! > 0) {
                // Text length reported in units of 15 characters, rounded up
                ReportUtils.publishTextLengthPoints(if (content.length % 15 == 0) (content.length / 15) else ((content.length / 15) + 1))
            }
            if (content == null) {
                toastText("说点什么吧！")
            } else {
                // Author fields come from UserSession; with no topic stored in App.instance, topic
                // and topicId become empty strings and topicViewed becomes 0.
                mPost.apply {
                    userId = UserSession.instance.userId
                    avatar = UserSession.instance.avatar
                    nickname = UserSession.instance.nickname
                    textContent = content.trim().toString()
                    topic = if (App.instance.topic == null) "" else App.instance.topic?.topic.toString()
                    topicId = if (App.instance.topic != null) App.instance.topic?.id.toString() else ""
                    topicViewed = App.instance.topic?.viewed ?: 0
                }
                // The trimmed text set above goes with mPaths and type 2; publishing itself is
                // left to the view model.
                mViewModel.publishPost(mPost, mPaths as ArrayList<String>, 2)
            }
        }

        findViewById<BLEditText>(R.id.et_content).hint =
            "输入对上传视频模板的描述，可以让你获得更多的曝光和美友的点赞哦~"

        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Logs the exit attempt and asks for confirmation instead of leaving at once; confirming
     * reports, clears App.instance.topic so a later publish does not inherit it, dismisses the
     * dialog and finishes, while cancelling only logs and stays.
     */
    override fun onBackPressed() {
        Analytics.logEvent("")
        AnalyticsTracker.trackUmengEvent("Publish.exit.IM", null)
        CommonConfirmCancelDialog(this,
            getString(R.string.template_cancel_confirm),
            confirmClick = {
                ReportUtils.clickPreviewReturn(
                    "",
                    when (mPost.postType) {
                        2 -> ""
                        3 -> ""
                        4 -> ""
                        else -> ""
                    }
                )
                Analytics.logEvent("","",arrayOf())
                AnalyticsTracker.trackUmengEvent("Publish.exit.CK",mapOf("Way" to ""))
                App.instance.topic = null
                it.dismiss()
                finish()
            }
            , cancelClick = {
                Analytics.logEvent("","",arrayOf())
                AnalyticsTracker.trackUmengEvent("Publish.exit.CK",mapOf("Way" to ""))
            }
            , cancelable = true).apply {
            // The content and cancel texts are set on the dialog after show() is called.
            show()
            setContent("")
            setCancelText(getString(R.string.cancel))
        }
    }

    companion object {
        /**
         * Key under which start() stores the Post passed to this screen.
         */
        const val EXTRA_POST2 = "post"
        fun start(context: FragmentActivity, post: Post) {
            val intent = Intent(context, TemplatePublishActivity::class.java)
            intent.putExtra(EXTRA_POST2, post)
            // Launched through ActivityResultHelper with a callback that does nothing, so any
            // result is ignored.
            ActivityResultHelper(context).startForResult(intent) { _, _ -> }
        }
    }
}
