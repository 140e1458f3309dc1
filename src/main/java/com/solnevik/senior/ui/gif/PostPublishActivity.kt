/*
 * Collects a caption and an optional topic for a Post handed in by the caller, previews its first
 * media file, and submits it through PostViewModel. The start helper puts the Post and flags into
 * an Intent. initData reads them back through loadIntentExtras before any view logic touches
 * mPost, then observes the view model's topic and publish states. initView wires the publish,
 * back, topic and share buttons. The selected topic lives in App.instance.currentTopic, which is
 * read when publishing and cleared on success or on a confirmed exit.
 */
package com.solnevik.senior.ui.gif

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.JsonUtils
import com.solnevik.coolktx.toastText
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.CoreAnalytics
import com.solnevik.core.base.BaseActivity
import com.solnevik.core.jump.ActivityResultHelper
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.bean.Post
import com.solnevik.senior.coin.CoinManager2
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.dialog.VideoPlayDialog
import com.solnevik.senior.ui.detail.DetailActivityV23
import com.solnevik.senior.ui.detail.MovieWebActivity
import com.solnevik.senior.ui.graphic.PostViewModel
import com.solnevik.senior.ui.home.square.AllTopicActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.ShareHelper
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.socialize.ShareManager
import com.solnevik.socialize.SharePlatform
import com.solnevik.dysdklib.DouYinShareHelper
import com.solnevik.util.ClickThrottle
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_gif_publish.*
import java.util.ArrayList

/**
 * 发布界面
 */
open class PostPublishActivity : BaseActivity() {

    companion object {
        /**
         * 普通动图发布页
         */
        const val POST_UPLOAD_TYPE = 1

        /**
         * 模板发布页
         */
        const val TEMPLATE_UPLOAD_TYPE = 2

        /**
         * Launches the screen for a result; onFinish receives the result code this activity sets:
         * resultCode after a successful post, or RESULT_CANCELED after a confirmed back exit.
         */
        fun start(
            context: FragmentActivity,
            post: Post,
            hasMusic: Boolean = false,
            onFinish: ((resultCode: Int) -> Unit)? = null,
            is_makesame: Boolean = false,
            isFromMakeGif: Boolean = false
        ) {
            val intent: Intent = Intent(context, PostPublishActivity::class.java)
            intent.putExtra(POST, post)
            intent.putExtra("is_makesame", is_makesame)
            intent.putExtra(MOVIE_HAS_MUSIC, hasMusic)
            intent.putExtra("isFromMakeGif", isFromMakeGif)
            // Only the result code is forwarded; any returned data Intent is ignored.
            ActivityResultHelper(context).startForResult(intent) { resultCode, _ ->
                onFinish?.invoke(resultCode)
            }
        }

        /**
         * 要发布的动态
         */
        const val POST = "post"

        /**
         * 动图是否带有音乐
         */
        const val MOVIE_HAS_MUSIC = "MOVIE_HAS_MUSI"

        /**
         * 发布结果
         * @see kotlin.Boolean
         */
        const val POST_PUBLISHED = "post_published"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_gif_publish
    }

    /**
     * Assigned in loadIntentExtras; reading it before initData runs throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mPost: Post

    private var mMovieHasMusic: Boolean = false

    /**
     * Same list as mPost.mediaContent; publishPost hands it to the view model cast to ArrayList.
     */
    internal lateinit var mPaths: List<String>
    private var isPlay = false
    private var isPause = false
    private var is_makesame: Boolean = false
    private var isFromMakeGif: Boolean = false
    private var videoDialog: VideoPlayDialog? = null

    /**
     * Backed by Preference under "first_in_publish" with default true; initView writes false after
     * the first hint animation, so later visits hide the hint instead.
     */
    private var isFirstIn: Boolean by Preference("first_in_publish", true)

    val mViewModel: PostViewModel by viewModels()

    private val analyticsMap = mutableMapOf<String, String>()

    /**
     * Sent by openDetailPage; it stays RESULT_OK unless onNewIntent switches it to
     * RESULT_FIRST_USER.
     */
    private var resultCode: Int = Activity.RESULT_OK
    /**
     * Request code for the topic picker, matched again in onActivityResult.
     */
    private var reqCode = 100

    /**
     * Starts as POST_UPLOAD_TYPE (1); on success that value opens the detail page, while any other
     * value only finishes.
     */
    internal var currentUploadType = 1

    override fun initData() {
        // Must run first, because every visibility check below reads mPost.
        loadIntentExtras()

        // The play icon appears only for album posts (postType 2); composed videos (postType 4 or
        // 11) get the video thumbnail and v_rect instead.
        iv_play.visibility = if (isAlbumPost()) View.VISIBLE else View.INVISIBLE
        iv_Compose_Video.visibility = if (isComposeVideoPostOrTemplate()) View.VISIBLE else View.GONE

        v_rect.visibility = if (isComposeVideoPostOrTemplate()) View.VISIBLE else View.GONE

        /**
         * 动态播放
         */
        iv_gif.setOnClickListener {
            // Each album path is wrapped in an ImageRes, and the list is sent as JSON. A non-album
            // post opens GifPreviewActivity only while executePraised is null; otherwise the tap
            // does nothing.
            if (isAlbumPost()) {
                val filePaths = mPost.mediaContent
                val images = arrayListOf<ImageRes>()
                for (it in filePaths) {
                    images.add(ImageRes(it))
                }
                MovieWebActivity.start(
                    this, UserSession.instance.id.toString() + "",
                    JsonUtils.toJson(images), 1, mPost.templateId, mPost.template, mMovieHasMusic, is_makesame, false
                )
            } else if (mPost.executePraised == null) {
                GifPreviewActivity.start(this, mPost, is_makesame, false)
            }
        }

        // A null topic leaves the placeholder label as it is; a non-null one swaps in the label
        // showing the topic name.
        mViewModel.topicLiveData.observe(this) {
            if (it != null) {
                tv_topic.visibility = View.INVISIBLE
                tv_topic_has_topic.visibility = View.VISIBLE
                tv_topic_has_topic.text = it?.topic
            }
        }

        /**
         * 发布动图
         */
        mViewModel.liveData.observe(this) {
            if (it.isShowLoading) {
                // Cancelling the loading dialog re-enables the publish button that the click
                // handler disabled, so the user can retry.
                showLoading(DialogInterface.OnCancelListener {
                    if (tv_publish != null) {
                        tv_publish.isEnabled = true
                    }

                })
            } else {
                hideLoading()
            }
            val errorMessage = it.errorMessage
            // An error also re-enables the button and shows the message.
            if (errorMessage != null) {
                tv_publish.isEnabled = true
                toastText(this, errorMessage)
            }

            // On success the shared topic is cleared, two events are fired, and the
            // server-assigned id is copied into mPost so openDetailPage opens the new post.
            if (it.isSuccess) {
                toastText(this, getString(R.string.post_publish_success_alert))
                App.instance.currentTopic = null
                EventHub.instance.getEvent<Boolean>("publish_success").setValue(true)
                EventHub.instance.getEvent<Boolean>(POST_PUBLISHED).setValue(true)
                //设置postId
                val postId = it.data
                if (postId != null) {
                    mPost.id = postId.id
                }
                // Album posts and all other posts go through different coin methods.
                if (currentUploadType == POST_UPLOAD_TYPE) {
                    //动图或者相册加金币
                    if (isAlbumPost()) {
                        CoinManager2.instance.addAlbumCoin(this@PostPublishActivity)
                    } else {
                        CoinManager2.instance.addCoin(this@PostPublishActivity)
                    }
                    // Type comes from analyticsMap; if loadIntentExtras set no Type key, this
                    // sends the string "null".
                    com.solnevik.senior.utils.Analytics.publishPost(analyticsMap["Type"].toString())
                    openDetailPage()
                } else {
                    finish()
                }
            }
        }
        CoreAnalytics.track("")
        // Seeds the topic observer with any topic already selected elsewhere in the app.
        mViewModel.topicLiveData.setValue(App.instance.currentTopic)
    }

    private fun openDetailPage() {
        // setResult must come before finish so the caller's onFinish receives resultCode.
        setResult(resultCode)
        DetailActivityV23.start(this, mPost.id, mPost.postType)
        finish()
    }

    private fun publishPost() {
        // 打点：点击发布按钮
        AnalyticsTracker.trackEvent("Publish.Bt.CK", analyticsMap)
        // The click is tracked before the throttle check, so throttled taps are still logged.
        if (!ClickThrottle.check()) {
            return
        }
        val edit = et_content.text
        val length = edit?.length!!
        if (length > 0) {
            // Ceiling division into 15-character buckets: a length of 30 gives 2, and 31 gives 3.
            val time = if (length % 15 == 0) length / 15 else length / 15 + 1
            com.solnevik.senior.utils.Analytics.publishTextLengthPoints(time)
        }
        if (edit != null) {

            // The caption is trimmed; author fields are copied from UserSession at publish time.
            mPost.textContent = edit.trim().toString()
            mPost.userId = UserSession.instance.userId
            mPost.avatar = UserSession.instance.avatar
            mPost.nickname = UserSession.instance.nickname

            // 获取话题
            val topicBean = App.instance.currentTopic
            // With no topic selected, topic and topicId become empty strings and topicViewed
            // becomes 0.
            mPost.topic = if (topicBean == null) "" else topicBean.topic.toString()
            mPost.topicId = if (topicBean == null) "" else topicBean.id.toString()
            mPost.topicViewed = topicBean?.viewed ?: 0
            mViewModel.publishPost(mPost, mPaths as ArrayList<String>)

        } else {
            toastText(this, "说点什么吧！")
        }
    }

    /**
     * The dy_share button is made visible only for postType 4; other types keep its layout
     * visibility.
     */
    private fun showShareButtonByPostType() {
        if (mPost.postType == 4) {
            dy_share.visibility = View.VISIBLE
        } else {
            if (mPost.postType == 2) {
            } else {
                val type = mPost.postType
            }
        }
    }

    /**
     * Also called from onNewIntent, so it overwrites mPost, mPaths and analyticsMap each time.
     */
    private fun loadIntentExtras() {
        mPost = intent.getParcelableExtra(POST)!!
        is_makesame = intent.getBooleanExtra("is_makesame", false)
        isFromMakeGif = intent.getBooleanExtra("isFromMakeGif", false)

        mMovieHasMusic = intent.getBooleanExtra(MOVIE_HAS_MUSIC, false)
        mPaths = mPost.mediaContent
        // Only the first path is previewed; an empty list leaves the preview views in their layout
        // state.
        if (mPaths.isNotEmpty()) {
            if (isComposeVideoPostOrTemplate()) {
                showComposeVideoThumb(mPaths[0])
            } else {
                iv_gif.visibility = View.VISIBLE
                ImageLoader.loadImage(this, mPaths[0], iv_gif)
            }
        }
        if (!is_makesame) {
            analyticsMap["Postion"] = ""
        } else {
            analyticsMap["Postion"] = ""
        }
        if (isAlbumPost()) {
            analyticsMap["Type"] = ""
        } else if (isComposeVideoPostOrTemplate()) {
            analyticsMap["Type"] = ""
            // Title is recorded only for composed videos.
            analyticsMap["Title"] = mPost.modeName  //按内容命名
        } else if (mPost.postType == 3) {
            analyticsMap["Type"] = ""
        }
        AnalyticsTracker.trackEvent("Publish.Page.IM", analyticsMap)
        showShareButtonByPostType()
    }

    override fun initView() {

        ic_back.setOnClickListener {
            onBackPressed()
        }
        tv_publish.setOnClickListener {
            // Disabling the button at once blocks double taps. When the square checkbox is
            // unchecked, a dialog asks first: one callback posts user_cancel_publish and finishes
            // without publishing, and the other publishes anyway.
            tv_publish.isEnabled = false
            if (tv_publish_to_square.isChecked) {
                publishPost()
            } else {
                tv_publish.isEnabled = true
                CommonConfirmCancelDialog(this, "你的作品未发布，是否发布", {
                    it.dismiss()
                    EventHub.instance.getEvent<Boolean>("user_cancel_publish").setValue(true)
                    finish()
                }, {
                    publishPost()
                }, "", "", false).show()
            }
        }

        if (isFirstIn) {
            val scaleAnim = AnimationUtils.loadAnimation(this, R.anim.common_publish_scale_anim)
            scaleAnim.interpolator = AccelerateDecelerateInterpolator()
            iv_topic_notice.startAnimation(scaleAnim)
            isFirstIn = false
        } else {
            iv_topic_notice.visibility = View.INVISIBLE
        }

        v_topic_choose_click.setOnClickListener {
            // to choose topic and back
            AllTopicActivity.startForResult(this, false, reqCode)
            iv_topic_notice.visibility = View.INVISIBLE
            Analytics.publishChooseTopicPoints()
        }

        wechat_share.setOnClickListener {
            Analytics.publishClickShare("")
            // postType 3 is shared through ShareHelper. postType 4 launches the messaging app's
            // launcher component directly without attaching the file, and a toast tells the user
            // to pick the video from the album. Other types do nothing.
            if (mPost.postType == 3) {
                //分享到微信
                ShareHelper.share2(this, SharePlatform.WEIXIN, mPost, null, null)
            } else if (mPost.postType == 4) {
                if (ShareManager.getInstance()
                        .isPlatformInstalled(this, SharePlatform.WEIXIN, false)
                ) {
                    val intent = Intent()
                    val cmp = ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI"
                    )
                    intent.action = Intent.ACTION_MAIN
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp
                    startActivity(intent)
                    ToastUtil.showLong(this, "从相册选择视频分享给好友")
                } else {
                    ToastUtil.showShort(App.instance, "")
                }
            }
        }

        dy_share.setOnClickListener {
            Analytics.publishClickShare("")
            val files = mPost.mediaContent
            // 拿到该文件的uri
            val uriList = arrayListOf<String>()
            // Each media path is turned into a URI string by DouYinShareHelper, and all of them
            // are shared in one call.
            files.forEach {
                val uri = DouYinShareHelper.getFileUri(this, it)
                uriList.add(uri)
            }
            DouYinShareHelper.shareFiles(this, uriList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the topic picker counts. The returned Intent is not read; the
        // topic is taken from App.instance.currentTopic.
        if (resultCode == Activity.RESULT_OK && reqCode == requestCode) {
            mViewModel.topicLiveData.setValue(App.instance.currentTopic)
            v_circle.visibility = View.INVISIBLE
        }
    }

    /**
     * Back does not close the screen directly. One dialog callback clears the topic and finishes
     * with RESULT_CANCELED; the other only logs the choice and keeps the screen open.
     */
    override fun onBackPressed() {
        CoreAnalytics.trackSimple("")
        AnalyticsTracker.trackUmengEvent("Publish.exit.IM", null)
        CommonConfirmCancelDialog(this, getString(R.string.post_cancel_confirm), {
            CoreAnalytics.trackWithLabel("", "")
            AnalyticsTracker.trackUmengEvent("Publish.exit.CK", mapOf("Way" to ""))
            App.instance.currentTopic = null

            it.dismiss()
            normalFinish()
        }, {
            CoreAnalytics.trackWithLabel("", "")
            val map = mapOf("Way" to "")
            AnalyticsTracker.trackUmengEvent("Publish.exit.CK", map)
        }, cancelable = false).apply {
            show()
            this.setConfirmText("")
            this.setCancelText(getString(R.string.cancel))
        }
    }

    private fun normalFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first so loadIntentExtras reads the new extras; a later successful
        // publish then reports RESULT_FIRST_USER.
        setIntent(intent)
        loadIntentExtras()
        resultCode = Activity.RESULT_FIRST_USER
    }

    override fun onPause() {
        super.onPause()
        // Dismisses the preview video dialog whenever the activity leaves the foreground.
        if (videoDialog != null && videoDialog?.isShowing == true) {
            videoDialog?.dismiss()
        }
    }

    private fun isAlbumPost(): Boolean {
        return mPost.postType == 2
    }

    /**
     * 使用合成器生成的视频(有模板和无模板)
     */
    private fun isComposeVideoPostOrTemplate(): Boolean {
        // Types 4 and 11 are both treated as composed video.
        return mPost.postType == 4 || mPost.postType == 11
    }

    /**
     * 合成的视频截取一帧作为封面
     */
    private fun showComposeVideoThumb(filePath: String?) {
        // A null or blank path shows no thumbnail and installs no click listener.
        if (filePath.isNullOrBlank()) return
        val round = RoundedCorners(CoolKtxUtils.dp2px(5))
        val requestManage = Glide.with(this)

        // Glide's frame option takes microseconds, so 1000000 picks the frame at one second; it is
        // center-cropped with 5dp rounded corners, and the error drawable also serves as the
        // placeholder.
        val requestOptions =
            RequestOptions()
                .frame(1000000).transform(CenterCrop(), round).error(R.drawable.ic_placeholder_error)
                .placeholder(R.drawable.ic_placeholder_error)
        requestManage.load(filePath)
            .apply(requestOptions).into(iv_Compose_Video)

        iv_Compose_Video.visibility = View.VISIBLE
        iv_play_video.visibility = View.VISIBLE
        iv_Compose_Video.setOnClickListener {
            // The dialog is built once with the first path and reused; show is skipped while it is
            // already showing.
            if (videoDialog == null) {
                videoDialog = VideoPlayDialog(this@PostPublishActivity, filePath)
            }
            if (videoDialog != null && videoDialog?.isShowing == false) {
                videoDialog?.show()
            }
        }
    }
}
