/*
 * Shows the detail screen for one post. It picks a video-style or text-style layout from the
 * intent's informationType and adds a content fragment for that type, then fills the header,
 * counters, praise state and topic once DetailViewModel's postInfo emits. Comments (typed,
 * dictated or hold-to-talk voice), praise, follow, sending a flower, sharing, reporting and
 * deleting are handed to the view model or helper singletons. Their results come back through
 * LiveData observers that change counters held locally in postData, mirror them into
 * FocusPraiseManager and report them through the static statusListener. mViewModel is assigned in
 * startObserve, and the callbacks registered in initView read it whenever they fire.
 */
package com.solnevik.senior.ui.detail

import android.Manifest
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Space
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.solnevik.baiduasr.AsrHelper
import com.solnevik.coolktx.dp
import com.solnevik.coolktx.safeLaunch
import com.solnevik.coolktx.toJson
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.senior.R
import com.solnevik.senior.TimeFormatter
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.ChangePostStatusBean
import com.solnevik.senior.bean.ComplainPostBean
import com.solnevik.senior.bean.ItemData
import com.solnevik.senior.bean.Post
import com.solnevik.senior.bean.PraiseBean
import com.solnevik.senior.coin.CoinTaskManager
import com.solnevik.senior.dialog.CommentDialog
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.ui.gif.GifListActivity
import com.solnevik.senior.ui.gif.GifPreviewActivity
import com.solnevik.senior.ui.graphic.ContentPublishActivity
import com.solnevik.senior.ui.home.square.TopicDetailActivity
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.ui.otherUsers.ReportDialog
import com.solnevik.senior.ui.publish.ModelPreviewListActivity
import com.solnevik.senior.utils.ActivityManager
import com.solnevik.senior.utils.DeviceUtils
import com.solnevik.senior.utils.FeedbackHelper
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.LiveDataBus
import com.solnevik.senior.utils.PostCreator
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.ShareHelper
import com.solnevik.senior.utils.SoftKeyBoardListener
import com.solnevik.senior.utils.SpannableStringUtils
import com.solnevik.senior.utils.TopicViewManager
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.utils.logD
import com.solnevik.senior.utils.logE
import com.solnevik.senior.web.WebLauncher
import com.solnevik.senior.widgt.StatusBarLayout
import com.solnevik.senior.widgt.TopicTagView
import com.solnevik.senior.widgt.audio.AudioRecordManager
import com.solnevik.senior.widgt.audio.IAudioViewRecordCallBack
import com.solnevik.senior.widgt.audio.IRecordStateListener
import com.solnevik.senior.widgt.audio.VoiceRecordDialog
import com.solnevik.senior.widgt.doAfterLogin
import com.solnevik.socialize.SOC_MEDIA
import com.solnevik.socialize.ShareManager
import com.solnevik.util.ClickThrottle
import com.solnevik.util.ScreenUtils
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_detail_v23.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Acts as the IRecordStateListener for its own AudioRecordManager. It is also the shared click
 * listener for the head, more and favorite views, which are routed through onClick.
 */
class DetailActivityV23 : BaseVMActivity(), IRecordStateListener, View.OnClickListener {
    /**
     * True while tv_content is capped at two lines. The expand_ll click flips it together with
     * maxLines, the label text and a 180 degree turn of expand_arrow.
     */
    private var hasFolder = true // 正文是否处于折叠状态
    /**
     * Holds the comment and praise-list fragments in the same order as the tab titles. finish
     * walks this list to stop audio in the comment fragment.
     */
    val fragments = arrayListOf<Fragment>()
    /**
     * Holds an AppConfigEntity as JSON in a persisted preference. initView parses it only when it
     * is non-empty, and share passes the parsed value on.
     */
    private var systemCache by Preference("system_cache", "")
    /**
     * Built with this activity as its listener, so the onStartFailed, onProgress and onRecord*
     * callbacks below all arrive here.
     */
    private val audioManager = AudioRecordManager(this)
    /**
     * Post-type label attached to analytics events. initView sets it per type, and the postInfo
     * observer appends one more character whenever the post has text.
     */
    private var umAnalyTag = ""
    private val reportDialog by lazy { ReportDialog(this) }
    /**
     * Persisted flag. It turns true after the send-flower hint animation has played once, and
     * while it is true the scroll-up tip is not shown.
     */
    private var showSendFlowerBtnAnim by Preference("show_flower_anim", false)
    /**
     * The keyboard heights measured by the global layout listener are split into this value and
     * keyboardBig by a threshold of screen height divided by 3.5.
     */
    private var keyboardSmall by Preference("keyboard_small", 0)
    private var keyboardBig by Preference("keyboard_big", 0)
    /**
     * Running sum of scroll deltas, added to only while dealTextAudioAlpha is in its fade band.
     * The alpha there is 1 minus this sum over the fade length.
     */
    private var pictextTotalY = 0
    /**
     * Latest post from postInfo. Its praised and commented counters are changed here when comment
     * and praise results arrive, so the UI and FocusPraiseManager follow them without a refetch.
     */
    private var postData: ItemData? = null
    /**
     * Whether the current user has praised the post. dealFavorite adds one to praised only when
     * this is still false, so a repeated "praised" result is not counted twice.
     */
    private var hasFavorite = false
    private var needScrollUpTips = false // 提示上滑浏览更多
    private var caontainerView: View? = null
    private var asrHelper: AsrHelper? = null
    private var dialog: CommentDialog? = null
    /**
     * Required intent extra. The non-null assertion in initView throws if start() was bypassed
     * without it.
     */
    private lateinit var informationId: String
    private var informationType = 0
    /**
     * Assigned only in the branch for types 1 and 4. finish checks isInitialized, while
     * onBackPressed reads it directly for type 1.
     */
    private lateinit var videoFragment: GIFDetailFragment
    lateinit var mViewModel: DetailViewModel
    private var inputManager: InputMethodManager? = null
    /**
     * Heights in pixels of the video area. The current height stays between videoMinHeight and
     * videoMaxHeight, and every change is published through pictureTypeShowAudioList.
     */
    private var videoCurrentHeight = 0
    private var videoMaxHeight = 0
    private var videoMinHeight = 0
    /**
     * Scroll distance accumulated while the video area is below full height. It drives
     * refreshTopValue and updateScrollTitle and is reset to 0 when the area returns to full
     * height.
     */
    private var totalDy = 0 // 下面滑动距离
    /**
     * Set when the comment count is tapped to jump down to the comments. While it is true, the
     * plain scroll listener shrinks the video area, and the next video-scroll callback clears it.
     */
    private var isJumptoView = false
    /**
     * 200 ms linear slides of image_send_flower between 0 and 65dp. The click handler in startAnim
     * reads translationX > 0 as the expanded state.
     */
    private var sendimageShowAnim: ObjectAnimator? = null
    private var sendimageGoneAnim: ObjectAnimator? = null
    /**
     * True after onRecordFinished. While it is set, pressing the button does not switch
     * tv_press_talk to the pressed background; UP and CANCEL clear it again.
     */
    private var recordComplate = false // 是否录制语音打包完成
    /**
     * Set by the outScrollDistance observer once picture content is taller than the screen. Only
     * then does the text layout's scroll listener call dealTextAudioAlpha.
     */
    private var textPicTypeNeedAudioList = false
    private var pictureTotalHeight = 0 // 大图类型整体高度
    private var appConfigEntity: AppConfigEntity? = null
    /**
     * Set by loadHead when the post belongs to the current user. refreshTopValue then keeps
     * focus_top hidden.
     */
    private var currentUserIsMine = false
    private var recordDialog: VoiceRecordDialog? = null
    /**
     * Scroll distance at which the header and audio strip are fully faded. It starts at 50dp and
     * the outScrollDistance observer raises it for tall picture posts.
     */
    private var showTopValue = 0 // 页面滚动一定距离后展示不同ui
    /**
     * Collects favorite, comment count, focus and delete changes. The whole bean is passed to
     * statusListener each time one of them is reported.
     */
    private var statusChage: ChangePostStatusBean? = null
    /**
     * Reads the companion's listener when the instance is created, that is, the one installed by
     * the start() call that opened this screen. onDestroy compares against it so that a listener
     * installed by a later start() is left in place.
     */
    private val ownStatusListener = statusListener

    override fun getLayoutResId() = R.layout.activity_detail_v23

    /**
     * Created before any observer or handler can write into it, so the status writes elsewhere do
     * not hit null.
     */
    override fun initData() {
        statusChage = ChangePostStatusBean()
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        // Sets device audio to in-communication mode with the speaker on and the alarm stream at
        // its maximum volume before any comment audio plays.
        settingAudioManager()

        // 50dp converted to pixels; at density 3 this is 150 px, the default fade length for
        // refreshTopValue.
        showTopValue = ScreenUtils.dp2px(this, 50f)
        if (!systemCache.isNullOrEmpty()) {
            val type = object : TypeToken<AppConfigEntity>() {}.type
            appConfigEntity = Gson().fromJson(systemCache, type)
        }
        sendimageShowAnim =
            ObjectAnimator.ofFloat(image_send_flower, "translationX", 0f, 65.dp.toFloat())
        sendimageShowAnim?.duration = 200
        sendimageShowAnim?.interpolator = LinearInterpolator()
        sendimageGoneAnim =
            ObjectAnimator.ofFloat(image_send_flower, "translationX", 65.dp.toFloat(), 0f)
        sendimageGoneAnim?.duration = 200
        sendimageGoneAnim?.interpolator = LinearInterpolator()

        // The callback fires only while videoCurrentHeight is 0 and sets it to a non-zero value,
        // so in effect it runs once. For example, a 2340 px screen with a 126 px navigation bar
        // showing gives 2214 as both the current and the maximum video height.
        isNavigationBarExist(this) { shownavigation, hedight ->
            videoCurrentHeight = if (shownavigation) {
                ScreenUtils.getScreenHeight(this@DetailActivityV23) - hedight
            } else {
                ScreenUtils.getScreenHeight(this@DetailActivityV23)
            }
            videoMaxHeight = videoCurrentHeight

            mViewModel.pictureTypeShowAudioList.value = videoMaxHeight
        }
        // Floor for the collapsed video area. The scroll listeners clamp videoCurrentHeight so it
        // never goes below this value.
        videoMinHeight = 209.dp

        // 语音转文字
        asrHelper = AsrHelper(App.instance, object : AsrHelper.VolumeListener {
            override fun onVolume(volume: Int) {
                dialog?.setVoiceVolume(volume)
            }
        }, object : AsrHelper.ResultListener {
            override fun onResult(text: String) {
                dialog?.setText(text)
            }
        })
        // Attached to the lifecycle so the recognizer follows the activity's state. Recognized
        // text and volume flow back through the listeners above into the same CommentDialog.
        lifecycle.addObserver(asrHelper!!)

        // The first callback starts speech recognition when the dialog's voice mode opens and
        // stops it when it closes. The second callback posts the typed or dictated text after
        // login, with the post author's id taken from postData, and shows any message returned to
        // it as a toast.
        dialog = CommentDialog(this, { open ->
            if (open) {
                asrHelper!!.start(App.instance)
            } else {
                asrHelper!!.stop()
            }
        }) { commentText ->
            (this as? FragmentActivity)?.doAfterLogin {
                val user = UserManager.getInstance()
                AnalyticsTracker.trackEvent(
                    "PostDetails.AllDiscuss.CK",
                    hashMapOf("Postion" to "帖子详情页", "NoteType" to umAnalyTag)
                )
                mViewModel.comment(
                    PraiseBean(
                        user.getNickname(),
                        user.getAvatar(),
                        informationId,
                        postData?.userId,
                        user.getUserId(),
                        commentText
                    )
                ) { msg -> ToastUtil.show(this@DetailActivityV23, msg) }
            }
        }

        // 记住输入法的高度
        val activityRootView = window.decorView
        // Keyboard height is the root view height minus the visible frame height; originHeight is
        // never changed, so it subtracts 0. With a 2340 px screen the threshold is about 668 px,
        // so a 600 px difference is stored as keyboardSmall and a 900 px one as keyboardBig.
        layout_root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            var originHeight = 0
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
                layout_root.getWindowVisibleDisplayFrame(r)
                val screenHeight: Int = activityRootView.rootView.height
                //键盘高度 = 根布局高度 - 可视区域高度
                val heightDifference: Int = screenHeight - (r.bottom - r.top) - originHeight
                Log.e("键盘", "keyboard height(单位像素)Detail = $heightDifference")
                if (heightDifference < ScreenUtils.getScreenHeight(this@DetailActivityV23) / 3.5f) {
                    keyboardSmall = heightDifference
                } else {
                    keyboardBig = heightDifference
                }
            }

        })

        inputManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Throws if the extra is missing. Everything below, including the fragments and every API
        // call, uses this id.
        informationId = intent.getStringExtra("informationId")!!
        informationType = intent.getIntExtra("informationType", 0)

        // Added in the same order as the titles passed to detail_tab, "comments" first and
        // "praise" second.
        fragments.add(ItemCommentFragment.newInstance(informationId))
        fragments.add(FavoriteFragment.newInstance(informationId))
        viewPager.adapter =
            FragmentListAdapter(supportFragmentManager, fragments)
        detail_tab.setTitles("评论", "点赞").setViewPager(viewPager)
        // Types 1, 2 and 4 inflate the video layout, share animation and video title stub. Every
        // other type inflates the text layout, shows ll_bottom and scroll_title, and hides the
        // video bottom bar and title bar.
        when (informationType) {
            2, 1, 4 -> {
                caontainerView = findViewById<ViewStub>(R.id.video_type_detail).inflate()
                videoAndMovieTypeUi()

                needScrollUpTips = true

                acv_audio_view.findViewById<Space>(R.id.bottom_space).visibility = View.VISIBLE
                initShareVideoScaleAnim()
                findViewById<ViewStub>(R.id.video_title_view_stub).inflate()
            }

            else -> {
                initShareScaleAnim()
                ll_bottom.visibility = View.VISIBLE
                findViewById<ViewStub>(R.id.text_title_view_stub).inflate()

                textAndPictureTypeUi()
                scroll_title.visibility = View.VISIBLE

                caontainerView = findViewById<ViewStub>(R.id.text_type_detail).inflate()
                ll_bottom_video.visibility = View.GONE
                constraintlayout_title.visibility = View.GONE
            }
        }
        // Chooses the analytics tag, the make-same action and the content fragment added to
        // framelayout_detail. Types other than 0 to 5 and 10 get no content fragment here.
        when (informationType) {
            2 -> {
                // 影集
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                Analytics.onEvent("Details.影集.IM")
                umAnalyTag = "影集"
                supportFragmentManager.beginTransaction().add(
                    R.id.framelayout_detail,
                    MovieAndGifDetailFragment.newInstance(2, "", informationId)
                ).commit()
                // Make-same for albums: up to 20 picked images are turned into JSON and opened in
                // MovieWebActivity with the preview page under the post's template path.
                tv_make.setOnClickListener {
                    (this as? FragmentActivity)?.doAfterLogin {
                        AnalyticsTracker.trackEvent("PostDetails.Same.CK", hashMapOf("NoteType" to umAnalyTag))
                        ChoiceImageActivity.start(
                            this,
                            maxCount = 20
                        ) { listImg ->
                            val ss = listImg.toJson()
                            MovieWebActivity.start(
                                this,
                                "${postData?.template}/preview-album.html?autoplay=1",
                                ss,
                                1,
                                postData?.templateId,
                                postData?.template,
                                postData?.hasMusic ?: false,
                                true,
                                reportOrganId = "制作同款"
                            )
                        }
                    }
                }
            }
            3 -> {
                Analytics.onEvent("Details.表情.IM")
                umAnalyTag = "表情"
                supportFragmentManager.beginTransaction().add(
                    R.id.framelayout_detail,
                    MovieAndGifDetailFragment.newInstance(3, "", informationId)
                ).commit()
                // If the post is makable, the single picked image becomes the resource of a new
                // type-3 post that carries this post's template and templateId. Otherwise the user
                // goes to the GIF template list.
                tv_make.setOnClickListener {
                    (this as? FragmentActivity)?.doAfterLogin {
                        if (postData?.makable ?: false) {
                            AnalyticsTracker.trackEvent("PostDetails.Same.CK", hashMapOf("NoteType" to umAnalyTag))
                            ChoiceImageActivity.start(
                                this,
                                maxCount = 1
                            ) { images ->
                                postData?.let { data ->
                                    val post = PostCreator.create()
                                    post.postType = 3
                                    post.template = data.template
                                    post.templateId = data.templateId
                                    post.resourceImageRes = images
                                    GifPreviewActivity.start(
                                        this, post, isGifMake = true,
                                        reportOrganId = "制作同款"
                                    )
                                }
                            }
                        } else {
                            doAfterLogin {
                                goGifTemplateList()
                            }
                        }
                    }
                }
            }
            0, 10 -> {
                tv_make.setOnClickListener {
                    goMakePost()
                }
                Analytics.report("Details.图文.IM")
                umAnalyTag = "图文"
                supportFragmentManager.beginTransaction().add(
                    R.id.framelayout_detail,
                    PictureAndTextFragment.newInstance(informationId)
                ).commit()
            }
            5 -> {
                tv_make.setOnClickListener {
                    goMakePost()
                }
                tv_content.visibility = View.VISIBLE
                tv_content.text = "转发了该条内容"
                supportFragmentManager.beginTransaction().add(
                    R.id.framelayout_detail,
                    NewTransDetailFragment.newInstance(informationId)
                ).commit()
                // Closes this screen when a publish elsewhere posts to this bus key while the
                // activity is at least started.
                LiveDataBus.getInstance().with("publish_sucess_go_square")
                    .observe(this, Observer {
                        finish()
                    })
            }
            1, 4 -> {
                umAnalyTag = "视频"
                // Type 4 fetches the video template through makeSameVideo. Type 1 opens the
                // general publisher instead.
                if (informationType == 4) {
                    makeSameVideo()
                } else {
                    tv_make.setOnClickListener {
                        goMakePost()
                    }
                }
                Analytics.report("Details.视频.IM")
                videoFragment = GIFDetailFragment.newInstance(informationId, informationType)
                supportFragmentManager.beginTransaction()
                    .add(R.id.framelayout_detail, videoFragment).commit()
            }
        }

        // The three share buttons differ only in channel and analytics label. share() first checks
        // that WeChat is installed.
        ll_share_to_circle.setOnClickListener {
            Analytics.reportWithLabel("Details.分享帖子.CK", "朋友圈")
            AnalyticsTracker.trackUmengEvent(
                "PostDetails.Share.CK",
                hashMapOf("Postion" to "帖子详情页", "NoteType" to umAnalyTag, "ShareType" to "微信朋友圈")
            )
            share(SOC_MEDIA.WEIXIN_CIRCLE)
        }

        ll_share_to_friend.setOnClickListener {
            Analytics.reportWithLabel("Details.分享帖子.CK", "好友")
            AnalyticsTracker.trackUmengEvent(
                "PostDetails.Share.CK",
                hashMapOf("Postion" to "帖子详情页", "NoteType" to umAnalyTag, "ShareType" to "微信好友")
            )
            share(SOC_MEDIA.WEIXIN)
        }

        video_share_to_wchat.setOnClickListener {
            Analytics.reportWithLabel("Details.分享帖子.CK", "好友")
            AnalyticsTracker.trackUmengEvent(
                "PostDetails.Share.CK",
                hashMapOf("Postion" to "帖子详情页", "NoteType" to umAnalyTag, "ShareType" to "微信好友")
            )
            share(SOC_MEDIA.WEIXIN)
        }

        ll_favorite.setOnClickListener(this)
        ll_favorite_video.setOnClickListener(this)
        image_more.setOnClickListener(this)
        scroll_image_more.setOnClickListener(this)
        // Hides the soft keyboard before finishing so it does not stay up over the previous
        // screen.
        image_back.setOnClickListener {
            inputManager?.hideSoftInputFromWindow(this.window.peekDecorView().windowToken, 0)
            finish()
        }
        scroll_image_back.setOnClickListener {
            inputManager?.hideSoftInputFromWindow(this.window.peekDecorView().windowToken, 0)
            finish()
        }
        refresh_view.showLoading()
        refresh_view.setOnRetryListener {
            mViewModel.commentListAudioStop.value = true
        }
        softWindowLister()
        tv_comment.setOnClickListener {
            showCommentEdt()
        }

        focus.setOnClickListener {
            focusOrCancle()
        }
        focus_top.setOnClickListener {
            focusOrCancle()
        }
        framelayout_head.setOnClickListener(this)
        iv_head_top.setOnClickListener(this)

        startAnim()
        insert_status_bar_space.layoutParams.height = StatusBarLayout.getStatusBarHeight(this)
        // Each tap turns the arrow by another 180 degrees and toggles between unlimited lines and
        // two lines.
        expand_ll.setOnClickListener {
            expand_arrow.rotation = expand_arrow.rotation + 180
            if (hasFolder) {
                hasFolder = false
                tv_content.maxLines = Integer.MAX_VALUE
                expand_tv.text = "收起"
            } else {
                hasFolder = true
                tv_content.maxLines = 2
                expand_tv.text = "展开"
            }
        }

        // Hold-to-talk handler. It returns true for every event so that MOVE and UP keep arriving
        // after DOWN, calls performClick each time, and asks the video to pause on every event.
        tv_press_talk.setOnTouchListener { v, event ->
            mViewModel.videoNeedPause.value = true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Recording starts only after login. Without the permissions, a request is
                    // made instead, and nothing records until the next press.
                    doAfterLogin {
                        if (!recordComplate) {
                            showViewByViewState(4)
                            FeedbackHelper.onRecordStart()
                        }
                        if (AndPermission.hasPermissions(
                                this,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            mViewModel.tripleComment.value = true
                            recording(true)
                            tv_press_talk.text = "松开结束"
                            // Each press gets a new file in the app-specific documents directory,
                            // named by System.currentTimeMillis() with an .mp3 ending.
                            val filePath =
                                "${getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)}/${System.currentTimeMillis()}.mp3"
                            audioManager.startRecord(filePath)
                        } else {
                            // Granting the permissions does nothing more, so the user must press
                            // again. Denying them shows a dialog whose confirm button opens the
                            // app's settings page.
                            AndPermission.with(this).runtime()
                                .permission(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                .onGranted { }
                                .onDenied(object : Action<List<String>> {
                                    override fun onAction(data: List<String>) {
                                        CommonConfirmCancelDialog(
                                            ActivityManager.instance.topActivity as FragmentActivity,
                                            "您还未开启权限，是否开启录音权限和文件权限？",
                                            {
                                            },
                                            {
                                                goPermissionSetting()
                                            },
                                            "关闭",
                                            "去开启"
                                        ).show()
                                    }
                                }).start()
                        }
                    }
                }

                // Lifting the finger outside the bounds test, or a cancelled press, discards the
                // recording. Lifting inside keeps it.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    recording(false)
                    recordComplate = false
                    tv_press_talk.text = "按住说话"
                    if (event.action == MotionEvent.ACTION_CANCEL || event.x > v.width || event.x < 0 || event.y < 0 || event.y > v.height) {
                        audioManager.cancelRecord()
                    } else {
                        audioManager.stopRecord()
                    }
                }

                // MOVE only changes the hint text and the dialog's cancel state. The real
                // keep-or-discard choice is made on UP with the same bounds test on the final
                // coordinates.
                MotionEvent.ACTION_MOVE -> {
                    if (event.x > v.width || event.x < 0 || event.y < 0 || event.y > v.height) {
                        tv_press_talk.text = "松开取消"
                        recordDialog?.setCancelState(true)
                    } else {
                        tv_press_talk.text = "松开结束"
                        recordDialog?.setCancelState(false)
                    }
                }
            }
            v.performClick()
            true
        }

        // Toggles between hold-to-talk and text input, judged by which of the two is visible now.
        left_option_iv.setOnClickListener {
            if (tv_press_talk.visibility == View.VISIBLE) {
                switchInput()
            } else {
                switchRecord()
            }
        }

        // When a voice comment is posted, the coin task is completed and a marker string is sent
        // to addOrDeleteComment, which then leaves the text dialog alone. onResult mutes other
        // comment audio while recording starts and treats null as false.
        acv_audio_view.setIAudioViewRecordCallBack(object : IAudioViewRecordCallBack {
            override fun onResultMessage(message: String) {
                CoinTaskManager.getInstance().finishCommentTask(this@DetailActivityV23)
                mViewModel.addOrDeleteComment.value = "发表语音评论成功"
            }

            override fun onResult(start: Boolean?) {
                Log.e("LogKtx", "voiceRecordStart: $start")
                mViewModel.videoNeedPause.value = true
                mutePlay(start ?: false)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun startObserve() {
        // Assigned before any observer is registered. initView's callbacks depend on this
        // assignment having happened when they fire.
        mViewModel = ViewModelProvider(this).get(DetailViewModel::class.java)

        mViewModel.playAudioList.observe(this, Observer {
            refresh_view.showError()
        })

        mViewModel.videoNeedMute.observe(this, Observer {
            acv_audio_view.refresh()
        })

        // Adds each reported picture height. For example, 1500 + 300 content + 100 topic + 150
        // bottom = 2050 is more than 2340 - 150 title - 150 bottom = 2040, so the audio list is
        // shown and showTopValue becomes 1900.
        mViewModel.outScrollDistance.observe(this, Observer {
            pictureTotalHeight += it
            pictureTotalHeight.toString().logD("ssssssssssssssssssss图片总高度")
            if (pictureTotalHeight + content_rl.height + rl_topic.height + ll_bottom.height >
                ScreenUtils.getScreenHeight(this) - scroll_title.height - ll_bottom.height
            ) {
                audio_list_group.visibility = View.VISIBLE
                showTopValue = pictureTotalHeight + content_rl.height + rl_topic.height
                textPicTypeNeedAudioList = true
            }
        })
        mViewModel.postInfo.observe(this, Observer {
            refresh_view.showContent()
            // The scroll-up tip shows only for the video layout, and only until the flower hint
            // has played once.
            if (needScrollUpTips && !showSendFlowerBtnAnim) {
                scroll_tips_iv.visibility = View.VISIBLE
            }
            acv_audio_view.setPostData(it)
            image_more.visibility = View.VISIBLE
            // The character is appended on each emission that has text, after the type tag set in
            // initView.
            if (!it.textContent.isNullOrEmpty()) {
                umAnalyTag += "文"
            }
            if (!it.isTripled) {
                image_send_flower.visibility = View.VISIBLE
            }
            user_name_tv.text = it.nickname
            // 一次性
            AnalyticsTracker.trackOnceKeyEvent(
                informationId, "PostDetails.AllDiscuss.IM",
                hashMapOf("Postion" to "帖子详情页", "NoteType" to umAnalyTag)
            )

            // Writes the fresh counts into the shared caches that other screens read for this post
            // and topic.
            FocusPraiseManager.getInstance().updateCommentCount(informationId, it.commented)
            FocusPraiseManager.getInstance().updatePraise(informationId, it.isPraised, it.praised)
            loadHead(it)
            postData = it

            play_time_tv.setNumber(it.viewed, unit = "次播放")
            tv_topic_view_count.setNumber(it.topicViewed, unit = "人浏览了该话题")
            TopicViewManager.getInstance().updateViewCount(it.topicId, it.topicViewed)

            // The loaded praise state seeds hasFavorite, which dealFavorite later uses to avoid
            // counting the same praise twice.
            hasFavorite = it.isPraised
            image_praised.isSelected = hasFavorite
            image_praised_video.isSelected = hasFavorite
            comment_tv.setNumber(it.commented, "评论(", ")")
            tv_comment_video.setNumber(it.commented)
            tv_praise_video.setNumber(it.praised)
            tv_praise_video.praised = hasFavorite

            // 送花按钮的提示动画只播放一次
            if (!showSendFlowerBtnAnim) {
                playSendFlowerBtnAnim()
                showSendFlowerBtnAnim = true
            }
        })

        mViewModel.getDataError.observe(this, Observer {
            postData?.let {
                it.commented++
            }
            FocusPraiseManager.getInstance().updateCommentCount(informationId, postData?.commented ?: 0L)
            image_praised.isSelected = true
            image_praised_video.isSelected = true
            tv_praise_video.praised = true
            dealFavorite(false, it)
            comment_tv.setNumber(postData?.commented, "评论(", ")")
            tv_comment_video.setNumber(postData?.commented)
        })

        // The string acts as a protocol. A non-empty value without "deleteVoice" is a new comment,
        // and the voice marker value skips clearing the text dialog. A value containing
        // "deleteVoice" is a deletion: "deleteVoice42" subtracts one and passes "42" to
        // removeComment.
        mViewModel.addOrDeleteComment.observe(this, Observer {
            if (it.isNotEmpty() && !it.contains("deleteVoice")) {
                if ("发表语音评论成功" != it) {
                    dialog?.clearCommentText()
                    hideCommentEdt()
                    inputManager?.hideSoftInputFromWindow(this.window.peekDecorView().windowToken, 0)
                }
                postData?.let {
                    it.commented++
                }
                FocusPraiseManager.getInstance().updateCommentCount(informationId, postData?.commented ?: 0L)
                comment_tv.text = "评论(${postData?.commented})"
                tv_comment_video.text = postData?.commented?.toString()

                ToastUtil.show(App.instance, "评论发表成功")
            } else if (it.contains("deleteVoice")) {
                postData?.let {
                    it.commented--
                }
                FocusPraiseManager.getInstance().updateCommentCount(informationId, postData?.commented ?: 0L)
                comment_tv.text = "评论(${postData?.commented})"
                tv_comment_video.text = postData?.commented?.toString()
                acv_audio_view.removeComment(it.replace("deleteVoice", ""))
                ToastUtil.show(App.instance, "评论删除成功")
            }
            // Every emission ends here, an empty string included, and publishes the current
            // comment count to statusListener.
            statusChage?.commnetNo = postData?.commented
            statusListener?.invoke(statusChage)
        })

        // A favorite result plays the praise animation through dealFavorite. A null or empty value
        // means the praise was removed.
        mViewModel.addOrCancleFavorite.observe(this, Observer {
            dealFavorite(true, it)
        })
    }

    /**
     * Stops audio-strip playback and hides the strip and its shader. Unmuting happens only on the
     * change from visible to GONE, so repeated calls while scrolling do not send repeated updates.
     */
    fun gonCommonView() {
        acv_audio_view.stopPlay(false)
        if (acv_audio_view.visibility != View.GONE) {
            acv_audio_view.visibility = View.GONE
            mutePlay(false)
        }
        content_play_audio_shader_view.visibility = View.GONE
        acv_audio_view.alpha = 0f
        content_play_audio_shader_view.alpha = 0f
    }

    fun showCommonView() {
        acv_audio_view.visibility = View.VISIBLE
        content_play_audio_shader_view.visibility = View.VISIBLE
        acv_audio_view.alpha = 1f
        content_play_audio_shader_view.alpha = 1f
    }

    /**
     * Text layout: the floating title switches to "all comments" once comment_tv's screen y
     * reaches share_rl's height. Every scroll also slides the flower button out.
     */
    fun textAndPictureTypeUi() {
        top.setOnVerticalScrollChangeListener { v, scrollY, oldScrollY, scrollState ->
            if (getLocation(comment_tv)[1] <= share_rl.height) {
                tv_scroll_title.text = "全部评论"
            } else {
                tv_scroll_title.text = "内容详情"
            }
            expandImageSendFlower()
            if (textPicTypeNeedAudioList) {
                dealTextAudioAlpha(scrollY, scrollY - oldScrollY)
            }
        }
    }

    /**
     * Video layout: the title bar is 122dp plus three status-bar heights tall and is pulled up by
     * one status-bar height through a negative top margin.
     */
    fun videoAndMovieTypeUi() {
        constraintlayout_title.layoutParams.height =
            122.dp + StatusBarLayout.getStatusBarHeight(this@DetailActivityV23) * 3
        (constraintlayout_title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            -StatusBarLayout.getStatusBarHeight(this@DetailActivityV23)
        audio_list_group.visibility = View.VISIBLE
        (acv_audio_view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            58.dp
        // Jumping to the comments hides the audio strip, unmutes, and shows the text bottom bar
        // and title. The header views are hidden here because refreshTopValue does not run for a
        // jump.
        tv_comment_video.setOnClickListener {
            isJumptoView = true
            top.scrollToChild(share_rl)
            mutePlay(false)
            content_play_audio_shader_view.visibility = View.GONE
            acv_audio_view.visibility = View.GONE
            ll_bottom.visibility = View.VISIBLE
            mViewModel.getDataAgain.value = true
            scroll_title.visibility = View.VISIBLE
            scroll_title.alpha = 1f
            iv_head_top.visibility = View.INVISIBLE

            user_name_tv.visibility = View.GONE
            play_time_tv.visibility = View.GONE
            focus_top.visibility = View.GONE
            tv_scroll_title.text = "全部评论"
        }
        // Example at density 3 with current 2000 and minimum 627: scrollY +100 publishes 1900 and
        // returns false. Once the height is at 627, it requests data again, publishes the minimum
        // and returns true.
        top.setOnVideoVerticalScrollChangeListener { scrollY ->
            scroll_tips_iv.visibility = View.GONE
            expandImageSendFlower()
            isJumptoView = false
            // While the area is collapsed, deltas add to totalDy. At full height, totalDy resets
            // and the video bottom bar replaces the text one.
            if (videoCurrentHeight < videoMaxHeight) {
                totalDy += scrollY
                top.setScrollTop(false)
                if (ll_bottom_video.visibility != View.GONE) {
                    ll_bottom_video.visibility = View.GONE
                    ll_bottom.visibility = View.VISIBLE
                }
            } else if (videoCurrentHeight == videoMaxHeight) {
                top.setScrollTop(true)
                totalDy = 0
                if (ll_bottom_video.visibility == View.GONE) {
                    ll_bottom_video.visibility = View.VISIBLE
                    ll_bottom.visibility = View.GONE
                }
            }
            ("滑动了" + totalDy).logD("yyyyyyyyyyyyyy")
            refreshTopValue(totalDy)
            updateScrollTitle(totalDy, scrollY > 0)
            if (scrollY > 0) {
                if (videoCurrentHeight > videoMinHeight) {
                    videoCurrentHeight -= scrollY
                    if (videoCurrentHeight < videoMinHeight) {
                        videoCurrentHeight = videoMinHeight
                    }
                    mViewModel.pictureTypeShowAudioList.value = videoCurrentHeight
                    return@setOnVideoVerticalScrollChangeListener false
                }
                mViewModel.getDataAgain.value = true
                mViewModel.pictureTypeShowAudioList.value = videoMinHeight
                return@setOnVideoVerticalScrollChangeListener true
            }
            // Scrolling back down grows the area by the delta only while content_rl's screen top
            // is at least the minimum height, capped at videoMaxHeight.
            if (scrollY < 0) {
                if (getLocation(content_rl)[1] >= videoMinHeight) {
                    "可以滑动".logD("llllllll")
                    videoCurrentHeight += abs(scrollY)
                    if (videoCurrentHeight > videoMaxHeight) {
                        videoCurrentHeight = videoMaxHeight
                    }
                    mViewModel.pictureTypeShowAudioList.value = videoCurrentHeight
                }
            }
            mViewModel.pictureTypeShowAudioList.value = videoCurrentHeight
            true
        }
        // Acts only after a tap on the comment count. totalDy is set as if the area had fully
        // collapsed (scrollY plus the difference between max and min), and the area shrinks by
        // each delta down to its minimum.
        top.setOnVerticalScrollChangeListener { v, scrollY, oldScrollY, scrollState ->
            "scrollY=${scrollY}oldScrollY=${oldScrollY}scrollState=${scrollState}".logD("sssssssssss")
            val delata = scrollY - oldScrollY
            "delata=${delata}".logD("sssssssssss")
            expandImageSendFlower()
            if (isJumptoView) {
                totalDy = scrollY + videoMaxHeight - videoMinHeight
                if (videoCurrentHeight > videoMinHeight) {
                    videoCurrentHeight -= delata
                    if (videoCurrentHeight < videoMinHeight) {
                        videoCurrentHeight = videoMinHeight
                    }
                    mViewModel.pictureTypeShowAudioList.value = videoCurrentHeight
                } else {
                    mViewModel.pictureTypeShowAudioList.value = videoMinHeight
                }
            }
        }
    }

    /**
     * Not logged in: a login dialog is shown. On your own post, the dialog offers deletion behind
     * a confirmation that runs deletePost. On another user's post, it gets a complaint bean built
     * from the latest postInfo value.
     */
    private fun showPop() {
        if (!UserManager.getInstance().isLogin()) {
            LoginDialog(this).show()
            return
        }
        if (postData?.userId.equals(UserManager.getInstance().getUserId())) {
            reportDialog.type = 1
            reportDialog.optionFun = {
                val confirmDialog = CommonConfirmCancelDialog(
                    this,
                    getString(R.string.post_cancel_confirm),
                    {
                        deletePost()
                        it.dismiss()
                    }
                )
                confirmDialog.show()
                confirmDialog.setTitle(getString(R.string.confirm_delete_post))
                confirmDialog.setConfirmText(getString(R.string.confirm))
                confirmDialog.setCancelText(getString(R.string.cancel))
            }
            reportDialog.show()
        } else {
            reportDialog.type = 0
            val dialog = reportDialog
            val complainPostBean = ComplainPostBean()
            val value = mViewModel.postInfo.value
            complainPostBean.postId = value?.id
            complainPostBean.type = 1
            complainPostBean.postUserId = value?.userId
            complainPostBean.textContent = value?.textContent
            complainPostBean.mediaContent = value?.mediaContent
            complainPostBean.userId = UserManager.getInstance().getUserId()
            complainPostBean.deviceId = DeviceUtils.getDeviceId()
            complainPostBean.complainedUserId = value?.userId
            dialog.complainPostBean = complainPostBean
            reportDialog.show()
        }
    }

    /**
     * If the keyboard opens while the comment dialog is showing, the dialog switches to its
     * input-only view. Hiding the keyboard changes nothing.
     */
    private fun softWindowLister() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                if (dialog?.isShowing == true) {
                    dialog?.showOnlyInput()
                }
            }

            override fun keyBoardHide(height: Int) {
            }
        })
    }

    /**
     * Each call builds a new VoiceRecordDialog and shows it in the not-cancelling state.
     * onProgress updates it, and the finish, cancel, warning and error callbacks dismiss it.
     */
    override fun onStartFailed() {
        recordDialog = VoiceRecordDialog(this@DetailActivityV23)
        if (recordDialog?.isShowing == false) {
            recordDialog?.show()
            if (recordDialog?.isShowing == true) {
                recordDialog?.setCancelState(false)
            }
        }
    }

    /**
     * Warning, cancel and error all restore the idle background, unmute comment audio and dismiss
     * the dialog. Only onRecordFinished also drops the reference and sets recordComplate.
     */
    override fun onWarning(error: String) {
        showViewByViewState(3)
        mutePlay(false)
        recordDialog?.dismiss()
    }

    override fun onRecordCancelled() {
        showViewByViewState(3)
        mutePlay(false)
        recordDialog?.dismiss()
    }

    override fun onError2(e: Throwable) {
        showViewByViewState(3)
        mutePlay(false)
        recordDialog?.dismiss()
    }

    /**
     * The update is launched on the main dispatcher in lifecycleScope, so updates stop once the
     * activity is destroyed, and it applies only while the dialog is showing.
     */
    override fun onProgress(currentSeconds: Long, fb: Int?) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (recordDialog?.isShowing ?: false) {
                recordDialog?.update(fb!!, currentSeconds)
            }
        }
    }

    /**
     * A finished file is added to the audio strip with its duration. A null path still resets the
     * UI but adds nothing.
     */
    override fun onRecordFinished(filePath: String?, duration: Long) {
        recordComplate = true
        showViewByViewState(3)
        filePath?.let {
            acv_audio_view.addRecord(it, duration)
        }
        mutePlay(false)
        recordDialog?.dismiss()
        recordDialog = null
    }

    /**
     * The tap is tracked before login. A post with an empty templateId shows a toast instead of
     * fetching the template, and a fetched template opens the preview list as its only entry.
     */
    private fun makeSameVideo() {
        umAnalyTag = "合成视频"
        tv_make.setOnClickListener {
            AnalyticsTracker.trackEvent("PostDetails.Same.CK", hashMapOf("NoteType" to umAnalyTag))
            doAfterLogin {
                if (postData != null && postData!!.templateId.isNotEmpty()) {
                    mViewModel.getVideoTemplateDetail(postData?.templateId ?: "", {
                        ToastUtil.show(this, it)
                    }) {
                        ModelPreviewListActivity.launchWithLoad(this, arrayListOf(it), false, "", "制作同款", "")
                    }
                } else {
                    ToastUtil.show(this, "获取视频模板异常，请稍后重试")
                }
            }
        }
    }

    /**
     * Above videoMaxHeight, the title is fully shown, and an upward scroll keeps "all comments" if
     * it is already set. At or below 90dp under the maximum, it is hidden. In the 30dp band
     * between, alpha rises linearly; at 75dp under the maximum, alpha is 15dp / 30dp = 0.5.
     */
    fun updateScrollTitle(scrollY: Int, upScroll: Boolean = false) {
        "滑动标题该显示的高度${videoMaxHeight}".logD("dddddddddddddd")
        if (scrollY > videoMaxHeight) {
            scroll_title.visibility = View.VISIBLE
            scroll_title.alpha = 1f
            if (upScroll) {
                if ("全部评论" == tv_scroll_title.text) {
                    return
                }
            }
            if (scrollY > videoMaxHeight - 30.dp) {
                if (getLocation(comment_tv)[1] >= share_rl.height) {
                    tv_scroll_title.text = "内容详情"
                    return
                }
            }
            tv_scroll_title.text = "全部评论"
            return
        } else if (scrollY <= videoMaxHeight - 90.dp) {
            "滑动标题该隐藏的高度${videoMaxHeight}".logD("dddddddddddddd")
            scroll_title.visibility = View.GONE
            scroll_title.alpha = 0f
            return
        }
        scroll_title.visibility = View.VISIBLE
        "滑动标题alpha${(scrollY - videoMaxHeight + 60.dp) * 1.0f / 60.dp}".logD("dddddddddddddd")
        scroll_title.alpha = (scrollY - videoMaxHeight + 90.dp) * 1.0f / 30.dp
    }

    /**
     * The fade band starts at showTopValue - videoMaxHeight + ll_bottom.height, and its length is
     * that value capped at 80dp. Before the band the strip is fully shown, past it the strip is
     * hidden with playback stopped, and inside it alpha = 1 - pictextTotalY / length; a sum of 60
     * over a length of 240 gives 0.75.
     */
    private fun dealTextAudioAlpha(scrollY: Int, delatY: Int) {
        val maxSrolllValue =
            if (showTopValue - videoMaxHeight + ll_bottom.height < 80.dp) showTopValue - videoMaxHeight + ll_bottom.height else 80.dp
        if (scrollY <= 0) {
            acv_audio_view.visibility = View.VISIBLE
            content_play_audio_shader_view.visibility = View.VISIBLE
            acv_audio_view.alpha = 1f
            content_play_audio_shader_view.alpha = 1f
        } else if (scrollY < showTopValue - videoMaxHeight + ll_bottom.height) {
            acv_audio_view.visibility = View.VISIBLE
            content_play_audio_shader_view.visibility = View.VISIBLE
            acv_audio_view.alpha = 1f
            content_play_audio_shader_view.alpha = 1f
        } else if (scrollY > showTopValue - videoMaxHeight + ll_bottom.height + maxSrolllValue) {
            acv_audio_view.visibility = View.GONE
            acv_audio_view.stopPlay(false)
            mutePlay(false)
            content_play_audio_shader_view.visibility = View.GONE
            acv_audio_view.alpha = 0f
            content_play_audio_shader_view.alpha = 0f
        } else {
            acv_audio_view.visibility = View.VISIBLE
            content_play_audio_shader_view.visibility = View.VISIBLE
            pictextTotalY += delatY
            acv_audio_view.alpha = (1 - pictextTotalY / (maxSrolllValue * 1.0f))
            content_play_audio_shader_view.alpha = (1 - pictextTotalY / (maxSrolllValue * 1.0f))
            "alpha=${(1 - pictextTotalY / (maxSrolllValue * 1.0f))}".logD("ssssssssssssss")
        }
    }

    /**
     * State 3 restores the idle input background and state 4 shows the pressed recording
     * background. Any other value leaves the background unchanged.
     */
    private fun showViewByViewState(mViewState: Int) {
        when (mViewState) {
            3 -> {
                tv_press_talk.setBackgroundResource(R.drawable.bg_edit_comment)
            }
            4 -> {
                tv_press_talk.setBackgroundResource(R.drawable.bg_record_press)
            }
        }
    }

    /**
     * Plays flower.svga from assets once on image_rose. Its onFinished callback, set in startAnim,
     * moves on to the motion transition; a parse error ends the chain there.
     */
    private fun loadAnimation() {
        SVGAParser.shareParser().decodeFromAssets("flower.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()
                dynamicEntity.a("img_10")
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                image_rose.setImageDrawable(drawable)
                image_rose.loops = 1
                image_rose.startAnimation()
            }

            override fun onError() {

            }
        })
    }

    /**
     * Opens this app's system settings page in a new task so the user can grant the recording and
     * storage permissions there.
     */
    private fun goPermissionSetting() {
        val packageURI = Uri.parse("package:" + packageName)
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows tv_comment again after a text comment has been posted.
     */
    private fun hideCommentEdt() {
        tv_comment.visibility = View.VISIBLE
    }

    /**
     * Loads the shared scale animator and starts it on the friend-share button.
     */
    private fun initShareScaleAnim() {
        val animatorSet = AnimatorInflater.loadAnimator(this, R.animator.scaleanim) as AnimatorSet
        animatorSet.setTarget(ll_share_to_friend)
        animatorSet.start()
    }

    /**
     * The video layout animates both video_share_iv and, through initShareScaleAnim,
     * ll_share_to_friend with the same animator resource.
     */
    private fun initShareVideoScaleAnim() {
        val animatorSet = AnimatorInflater.loadAnimator(this, R.animator.scaleanim) as AnimatorSet
        animatorSet.setTarget(video_share_iv)
        animatorSet.start()
        initShareScaleAnim()
    }

    /**
     * Bounce from 50 px right of the button back to its place over one second. setFillAfter keeps
     * the end position.
     */
    private fun playSendFlowerBtnAnim() {
        image_send_flower.clearAnimation()

        val translateAnimation = TranslateAnimation(50f, 0f, 0f, 0f)
        translateAnimation.setFillAfter(true)
        translateAnimation.interpolator = BounceInterpolator()
        translateAnimation.duration = 1000

        image_send_flower.startAnimation(translateAnimation)
    }

    /**
     * Tapping the flower button folds it when it is slid out, and sends a flower otherwise. The
     * send chain: SVGA ends, motion_anim goes to its end, progress 1 starts the +1 rise, and the
     * end of that rise resets the motion, hides the cover and slides the button away.
     */
    private fun startAnim() {
        image_send_flower.setOnClickListener {
            scroll_tips_iv.visibility = View.GONE
            if (image_send_flower.translationX > 0) {
                foldImageSendFlower()
            } else {
                FeedbackHelper.onSendFlower()
                sendFlowerBtnBusiness()
            }
        }
        image_rose.setCallback(object : SVGACallback {
            override fun onFinished() {
                motion_anim.transitionToEnd()
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onRepeat() {
            }

            override fun onPause() {
            }
        })
        motion_anim.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionChange(p0: MotionLayout?, p1: Int, p2: Int, p3: Float) {
                // Progress 1 means the transition has reached its end state, and the +1 animation
                // starts then.
                if (p3 == 1f) {
                    addFlowerNumberAnm()
                }
            }

            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
            }

            override fun onTransitionStarted(p0: MotionLayout?, p1: Int, p2: Int) {
            }

            override fun onTransitionTrigger(p0: MotionLayout?, p1: Int, p2: Boolean, p3: Float) {
            }
        })
    }

    /**
     * Moves the +1 badge up by 25 px over 500 ms. When it ends, the motion layout returns to its
     * start, the cover and badge are hidden and the flower button slides out of view.
     */
    private fun addFlowerNumberAnm() {
        image_add.visibility = View.VISIBLE
        image_add.clearAnimation()

        val translateAnimation = TranslateAnimation(0f, 0f, 25f, 0f)
        translateAnimation.setFillAfter(true)
        translateAnimation.interpolator = LinearInterpolator()
        translateAnimation.duration = 500

        image_add.startAnimation(translateAnimation)

        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                motion_anim.transitionToStart()
                framelayout_anim_cover.visibility = View.GONE
                image_add.visibility = View.GONE
                goneSendFlowerBtnAnim()
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

        })
    }

    /**
     * Changes the device-wide AudioManager mode, alarm volume and speakerphone state, not just
     * this window's.
     */
    private fun settingAudioManager() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.setStreamVolume(
            AudioManager.STREAM_ALARM,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
            0
        )
        audioManager.isSpeakerphoneOn = true
    }

    /**
     * Opens the comment dialog only after login.
     */
    @SuppressLint("WrongConstant")
    private fun showCommentEdt() {
        doAfterLogin {
            dialog?.show()
        }
    }

    /**
     * Stops the audio strip and, for type 1, destroys the video. It also stops audio in the
     * comment fragment, so leaving by any path stops playback.
     */
    override fun finish() {
        acv_audio_view.stopPlay(true)
        if (informationType == 1) {
            if (::videoFragment.isInitialized) {
                videoFragment.destroyVideo()
            }
        }
        for (fragment in fragments) {
            (fragment as? ItemCommentFragment)?.stopAudio()
        }
        super.finish()
    }

    /**
     * For type 1, the video fragment may consume back presses first. videoFragment is always
     * assigned for type 1 in initView.
     */
    override fun onBackPressed() {
        if (informationType == 1) {
            if (videoFragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.framelayout_head, R.id.iv_head_top -> {
                postData?.let {
                    OtherUserInfoActivity.start(
                        this@DetailActivityV23,
                        it.userId,
                        it.avatar,
                        it.nickname
                    )
                }
            }
            R.id.image_more, R.id.scroll_image_more -> {
                showPop()
            }
            R.id.ll_favorite, R.id.ll_favorite_video -> {
                // ClickThrottle drops rapid repeat taps before the login check, so one burst of
                // taps sends at most one favorite request.
                if (ClickThrottle.canClick()) {
                    LoginDialog.requireLogin(this) {
                        val user = UserManager.getInstance()
                        mViewModel.addFavorite(
                            PraiseBean(
                                user.getNickname(),
                                user.getAvatar(),
                                informationId,
                                postData?.userId,
                                user.getUserId()
                            )
                        ) { msg -> ToastUtil.show(this@DetailActivityV23, msg) }
                    }
                }
            }
        }
    }

    /**
     * Stops strip playback, closes the comment dialog and hides the keyboard whenever the screen
     * loses the foreground.
     */
    override fun onPause() {
        super.onPause()
        acv_audio_view.stopPlay(false)
        dialog?.dismiss()
        inputManager?.hideSoftInputFromWindow(this.window.peekDecorView().windowToken, 0)
    }

    override fun onDestroy() {
        // Clears the static listener only on a real destroy and only if it is still the one this
        // instance started with. A config change, or a newer screen opened with start(), keeps it.
        if (!isChangingConfigurations && statusListener === ownStatusListener) {
            statusListener = null
        }
        super.onDestroy()
    }

    /**
     * Alpha falls linearly with scroll: with showTopValue 150, a scrollY of 75 gives 0.5.
     * Visibility is forced on so the fade can be seen.
     */
    fun changeCommonViewAlphaAndTrans(scrollY: Int) {
        acv_audio_view.visibility = View.VISIBLE
        content_play_audio_shader_view.visibility = View.VISIBLE
        acv_audio_view.alpha =
            1 - scrollY.toFloat() / showTopValue
        content_play_audio_shader_view.alpha =
            1 - scrollY.toFloat() / showTopValue
    }

    /**
     * Past showTopValue the strip is hidden, at 0 it is fully shown, and in between it fades.
     */
    fun refreshCommonView(scrollY: Int) {
        if (scrollY > showTopValue) {
            gonCommonView()
        } else if (scrollY == 0) {
            showCommonView()
        } else {
            changeCommonViewAlphaAndTrans(scrollY)
        }
    }

    /**
     * Same three bands as refreshCommonView, applied to the top avatar, follow button, name and
     * play count. focus_top is shown again only when the post is not the user's own.
     */
    fun refreshTopValue(scrollY: Int) {
        "移动=${scrollY}showTopValue=${showTopValue}".logD("dddddddddddddddddddd")
        if (scrollY > showTopValue) {
            gonCommonView()
            iv_head_top.visibility = View.INVISIBLE
            user_name_tv.visibility = View.GONE
            play_time_tv.visibility = View.GONE
            focus_top.visibility = View.GONE
            iv_head_top.alpha = 0f
            focus_top.alpha = 0f
            user_name_tv.alpha = 0f
            play_time_tv.alpha = 0f
        } else if (scrollY == 0) {
            showCommonView()
            iv_head_top.visibility = View.VISIBLE
            if (!currentUserIsMine) {
                focus_top.visibility = View.VISIBLE
            }
            user_name_tv.visibility = View.VISIBLE
            play_time_tv.visibility = View.VISIBLE
            iv_head_top.alpha = 1f
            acv_audio_view.alpha = 1f
            user_name_tv.alpha = 1f
            focus_top.alpha = 1f
            play_time_tv.alpha = 1f
        } else {
            changeCommonViewAlphaAndTrans(scrollY)
            iv_head_top.visibility = View.VISIBLE
            user_name_tv.visibility = View.VISIBLE
            if (!currentUserIsMine) {
                focus_top.visibility = View.VISIBLE
            }
            play_time_tv.visibility = View.VISIBLE

            "alpha=${1 - scrollY.toFloat() / showTopValue}".logD("dddddddddddddddddddd")
            iv_head_top.alpha = 1 - scrollY.toFloat() / showTopValue
            focus_top.alpha = 1 - scrollY.toFloat() / showTopValue
            user_name_tv.alpha = 1 - scrollY.toFloat() / showTopValue
            play_time_tv.alpha = 1 - scrollY.toFloat() / showTopValue
        }
    }

    /**
     * Returns [screenX, screenY, measuredWidth, measuredHeight]. It calls measure with UNSPECIFIED
     * specs on a view that is already laid out. Callers in this class read only index 1.
     */
    fun getLocation(v: View): IntArray {
        val location = IntArray(4)
        val position = IntArray(2)
        v.getLocationOnScreen(position)
        location[0] = position[0]
        location[1] = position[1]
        v.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        location[2] = v.measuredWidth
        location[3] = v.measuredHeight
        return location
    }

    /**
     * True when any part of the view is inside its visible rectangle.
     */
    private fun isVisible(v: View): Boolean {
        return v.getLocalVisibleRect(Rect())
    }

    private fun share(type: SOC_MEDIA) {
        // Both channels check WeChat installation and show a toast if it is missing. The shared
        // Post carries this post's id, type, media and text, with empty template fields.
        if (!ShareManager.getInstance().isInstall(this, SOC_MEDIA.WEIXIN, false)) {
            ToastUtil.show(this, "微信未安装")
            return
        }

        ShareHelper.share2(
            this,
            type,
            Post(
                topicId = postData?.topicId ?: "",
                id = informationId,
                mediaContent = postData?.mediaContent ?: arrayListOf(),
                template = "",
                postType = informationType,
                textContent = postData?.textContent ?: "",
                templateId = ""
            ),
            appConfigEntity,
            null
        )
    }

    /**
     * A tab placeholder is prefixed only when a topic exists, and characters 0 to 1 are then
     * replaced by a TopicTagView image.
     */
    private fun getClickAbleSpanBuilder(topic: String?, content: String?): SpannableStringUtils {
        return SpannableStringUtils(
            this,
            "${if (!TextUtils.isEmpty(topic)) "\t" else ""}$content"
        ).apply {
            if (!TextUtils.isEmpty(topic)) {
                addImage(TopicTagView(this@DetailActivityV23).setTopic(topic), 0, 1)
            }
        }
    }

    /**
     * Slides the button 130dp right by default over 500 ms. When it ends, the animation is cleared
     * and the button is set GONE.
     */
    private fun goneSendFlowerBtnAnim(transX: Float = 130.dp.toFloat()) {
        image_send_flower.clearAnimation()

        val translateAnimation = TranslateAnimation(0f, transX, 0f, 0f)
        translateAnimation.setFillAfter(true)
        translateAnimation.interpolator = LinearInterpolator()
        translateAnimation.duration = 500

        image_send_flower.startAnimation(translateAnimation)

        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                image_send_flower.clearAnimation()
                image_send_flower.visibility = View.GONE
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

        })
    }

    /**
     * A null or empty flag means not praised: praised drops by one only while above 0. Otherwise
     * praised rises by one only if hasFavorite was still false. Either way isPraised and
     * statusChage.favorite are set and statusListener is notified.
     */
    private fun dealFavorite(needPraiseAnim: Boolean, flag: String?) {
        if (flag.isNullOrEmpty()) {
            image_praised.background = null
            image_praised_video.background = null
            image_praised.loadDetail(false)
            image_praised_video.loadDetailWhiteTop(false)
            tv_praise_video.praised = false
            if ((postData?.praised ?: 0L) > 0L) {
                hasFavorite = false
                postData?.let {
                    it.praised--
                }
                tv_praise_video.setNumber(postData?.praised)
                FocusPraiseManager.getInstance().updatePraise(postData?.id, false, postData?.praised ?: 0L)
            }
        } else {
            if (needPraiseAnim) {
                image_praised.background = null
                image_praised_video.background = null
                image_praised.loadDetail(true)
                tv_praise_video.praised = true
                image_praised_video.loadDetailWhiteTop(true)
            }
            if (!hasFavorite) {
                postData?.let {
                    it.praised++
                }
                tv_praise_video.setNumber(postData?.praised)
            }
            hasFavorite = true
            FocusPraiseManager.getInstance().updatePraise(postData?.id, true, postData?.praised ?: 0L)
        }
        if (flag.isNullOrEmpty()) {
            postData?.isPraised = false
            statusChage?.favorite = false
            statusListener?.invoke(statusChage)
        } else {
            postData?.isPraised = true
            statusChage?.favorite = true
            statusListener?.invoke(statusChage)
        }
    }

    /**
     * The label and its color come from type. The first span covers the label and opens the topic
     * page in WebLauncher with topic and user ids; the second covers the content with a click that
     * does nothing.
     */
    private fun getFlagSpanBuilder(type: Int, content: String): SpannableStringBuilder {
        val flag = if (2 == type) "#蓝方 " else "#红方 "
        return SpannableStringBuilder(flag + content).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebLauncher.with(this@DetailActivityV23).load(
                        "https://community.example/h5/topic.html?id=${postData?.topicId}" +
                                "&userId=${UserManager.getInstance().getUserId()}",
                        postData?.topic,
                        true, false
                    ).start()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = if (type == 1) {
                        ContextCompat.getColor(this@DetailActivityV23, R.color.support_red)
                    } else {
                        ContextCompat.getColor(this@DetailActivityV23, R.color.support_blue)
                    }
                    ds.isUnderlineText = false
                }
            }, 0, flag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                }
            }, flag.length, content.length + flag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The view model carries the mute flag to the comment players. recording does the same for the
     * recording state.
     */
    private fun mutePlay(mute: Boolean) {
        mViewModel.releaseCommentAudio.value = mute
    }

    private fun recording(mute: Boolean) {
        mViewModel.recording.value = mute
    }

    /**
     * Shows hold-to-talk, hides the text input and switches the icon to the keyboard.
     */
    private fun switchRecord() {
        tv_press_talk.visibility = View.VISIBLE
        text_commnet_ll.visibility = View.GONE
        left_option_iv.setImageResource(R.drawable.icon_switch_key_board)

    }

    private fun switchInput() {
        tv_press_talk.visibility = View.GONE
        text_commnet_ll.visibility = View.VISIBLE
        left_option_iv.setImageResource(R.drawable.icon_detail_record)
    }

    /**
     * On your own post, the creation time is shown and both follow buttons are hidden; on another
     * user's post, they show the follow state. Forward posts (type 5) skip the topic and body.
     */
    private fun loadHead(it: ItemData) {
        ImageLoader.loadAvatar(this, it.avatar ?: "", iv_head)
        ImageLoader.loadAvatar(this, it.avatar ?: "", iv_head_top)
        tv_name.text = it.nickname
        framelayout_head.setPendant(it.userId)
        if (UserManager.getInstance().getUserId() == it.userId) {
            tv_create_time.text = TimeFormatter.format(it.createTime)
            focus.visibility = View.GONE
            focus_top.visibility = View.GONE
            currentUserIsMine = true
        } else {
            currentUserIsMine = false
            tv_create_time.visibility = View.INVISIBLE
            focus.visibility = View.VISIBLE
            focus_top.visibility = View.VISIBLE
            focus.foucus = it.focusState
            focus_top.foucus = it.focusState
        }
        // 转发类型不展示话题和正文
        if (informationType != 5) {
            if (!it.topic.isNullOrEmpty()) {
                tt_topic_tag.setTopic(it.topic)
                rl_topic.visibility = View.VISIBLE
                rl_topic.setOnClickListener { _ ->
                    openTopick(it)
                }
            } else {
                rl_topic.visibility = View.GONE
            }
            if (!it.textContent.isNullOrEmpty()) {
                tv_content.visibility = View.VISIBLE
                // A non-zero supportState prefixes a clickable side label through
                // getFlagSpanBuilder. Zero shows the plain text.
                if (it.supportState != 0) {
                    tv_content.text = getFlagSpanBuilder(it.supportState, it.textContent ?: "")
                } else {
                    tv_content.text = it.textContent
                }
                // 正文被省略时才显示展开按钮
                tv_content.post {
                    val layout = tv_content.layout
                    if (layout != null) {
                        if (layout.getEllipsisCount(tv_content.lineCount - 1) > 0) {
                            expand_ll.visibility = View.VISIBLE
                        } else {
                            expand_ll.visibility = View.GONE
                        }
                    }
                }
                // Shown straight away. The posted check runs after layout and hides it again if
                // the last line has no ellipsis.
                expand_ll.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A supportState of 0 opens the native topic screen. Any other value opens the topic web page
     * with the topic id and user id.
     */
    private fun openTopick(it: ItemData) {
        if (postData?.supportState == 0) {
            TopicDetailActivity.start(this, postData?.topicId ?: "")
        } else {
            val url = "https://community.example/h5/topic.html?id=" + it.topicId + "&userId=" +
                    UserManager.getInstance().getUserId()
            WebLauncher.with(this).load(url, it.topic, true, false).start()
        }
    }

    /**
     * Listens for window insets on the decor view. The bar counts as showing only when the bottom
     * inset equals the navigation bar height, and a bottom inset larger than that, or any inset
     * after videoCurrentHeight is set, is ignored. The insets are returned unchanged.
     */
    fun isNavigationBarExist(
        activity: Activity?,
        onNavigationStateListener: (shownavigation: Boolean, hedight: Int) -> Unit
    ) {
        if (activity == null) {
            return
        }
        val height = DeviceUtils.getNavigationBarHeight(this)
        activity.window.decorView.setOnApplyWindowInsetsListener { v, windowInsets ->
            var isShowing = false
            var b = 0
            if (windowInsets != null) {
                b = windowInsets.systemWindowInsetBottom
                isShowing = b == height
            }
            if (b <= height && videoCurrentHeight == 0) {
                onNavigationStateListener(isShowing, b)
            }
            windowInsets
        }
    }

    /**
     * After login, the cover and flower animation are shown and the button is disabled so the
     * flower cannot be sent twice. It is not re-enabled in this class; the request's message
     * callback shows a toast.
     */
    private fun sendFlowerBtnBusiness() {
        doAfterLogin {
            framelayout_anim_cover.visibility = View.VISIBLE
            loadAnimation()
            image_send_flower.isEnabled = false
            image_send_flower.isClickable = false

            mViewModel.sendFlowerToServer(
                PraiseBean(
                    UserManager.getInstance().getNickname(),
                    UserManager.getInstance().getAvatar(),
                    informationId,
                    postData?.userId,
                    UserManager.getInstance().getUserId(),
                    "🌹🌹🌹👍👍👍"
                )
            ) {
                ToastUtil.show(this@DetailActivityV23, it)
            }
        }
    }

    private fun deletePost() {
        LoginDialog.requireLogin(this) {
            // The network call runs inside safeLaunch, whose error handler shows the exception
            // message as a toast. The result is handled on the main thread.
            lifecycleScope.safeLaunch({
                ToastUtil.show(this@DetailActivityV23, it.message)
                it.message?.logE()
            }) {
                val deleteRes = ApiClient.getInstance().deletePost(informationId)
                withContext(Dispatchers.Main) {
                    ApiClient.handleResponse(deleteRes, { success ->
                        if (success) {
                            statusChage?.delete = true
                            statusListener?.invoke(statusChage)
                            ToastUtil.show(this@DetailActivityV23, "删除成功")
                            LiveDataBus.getInstance().with("post_delete").value = informationId
                            finish()
                        }
                    }) {
                        ToastUtil.show(this@DetailActivityV23, it)
                    }
                }
            }
        }
    }

    /**
     * Slides the button back only if the animator exists and is not already running, so repeated
     * taps do not restart it.
     */
    private fun foldImageSendFlower() {
        if (sendimageGoneAnim != null && sendimageGoneAnim?.isRunning == false) {
            sendimageGoneAnim?.start()
        }
    }

    /**
     * Slides out only from translationX 0, so scrolling while expanded or mid-slide does nothing.
     */
    private fun expandImageSendFlower() {
        if (image_send_flower.translationX == 0f) {
            if (sendimageShowAnim != null && sendimageShowAnim?.isRunning == false) {
                sendimageShowAnim?.start()
            }
        }
    }

    private fun focusOrCancle() {
        LoginDialog.requireLogin(this) {
            // The callback value replaces both follow buttons' state. A value above 0 is tracked
            // as a follow, any other as a cancel, and statusChage.focus becomes true either way.
            mViewModel.focusUser(postData?.userId ?: "", { ToastUtil.show(this, it) }) {
                focus.foucus = it
                focus_top.foucus = it
                statusChage?.focus = true
                if (it > 0) {
                    AnalyticsTracker.trackEvent("Foucus.CK", hashMapOf("Postion" to "帖子详情页"))
                } else {
                    AnalyticsTracker.trackEvent("Cancel.Foucus.CK", hashMapOf("Postion" to "帖子详情页"))
                }
            }
        }
    }

    /**
     * Sums the heights of the content, text scroll, topic, share and text blocks plus a fixed
     * 17dp, using current layout heights.
     */
    private fun getCommentRangeHeight(): Int {
        var totalHeight = 0
        totalHeight += content_rl.height
        totalHeight += text_content_scroll.height
        totalHeight += rl_topic.height
        totalHeight += 17.dp
        totalHeight += share_rl.height
        totalHeight += text_content_ll.height
        return totalHeight
    }

    /**
     * Like getCommentRangeHeight but counts tv_content instead of the text scroll and text blocks.
     */
    private fun getContentCommentRangeHeight(): Int {
        var totalHeight = 0
        totalHeight += tv_content.height
        totalHeight += content_rl.height
        totalHeight += rl_topic.height
        totalHeight += 17.dp
        totalHeight += share_rl.height
        return totalHeight
    }

    private fun goGifTemplateList() {
        AnalyticsTracker.trackEvent("PublishStype.CK", hashMapOf("Postion" to "发布", "Type" to "表情"))
        GifListActivity.start(this)
    }

    /**
     * Tracks the tap before login, then opens the publisher in make-same mode.
     */
    private fun goMakePost() {
        AnalyticsTracker.trackEvent("PublishStype.CK", hashMapOf("Postion" to "制作同款", "Type" to "趣事"))
        doAfterLogin {
            ContentPublishActivity.start(this@DetailActivityV23, true)
        }
    }

    /**
     * sourceType and statusListener are static. Each start() replaces them, and every open
     * instance shares them. The screen opened with a listener clears it when it is destroyed.
     */
    companion object {
        const val DEFAULT_TYPE = 1
        private var sourceType: Int = 0

        private var statusListener: ((data: ChangePostStatusBean?) -> Unit)? = null

        /**
         * Overwrites the shared sourceType and statusListener before launching. isComment is put
         * only when it is non-null, and the default false is non-null, so the extra is normally
         * present.
         */
        fun start(
            context: FragmentActivity,
            informationId: String,
            type: Int,
            isComment: Boolean? = false,
            sourceType: Int = 0,
            onDataChange: ((data: ChangePostStatusBean?) -> Unit)? = null,
        ) {
            DetailActivityV23.sourceType = sourceType
            statusListener = onDataChange
            val intent = Intent(context, DetailActivityV23::class.java).apply {
                putExtra("informationId", informationId)
                putExtra("informationType", type)
                isComment?.let {
                    putExtra("isComment", isComment)
                }
            }
            context.startActivity(intent)
        }

        /**
         * has is true when the text is empty. For example, postType 1 with text gives the video
         * label with the text suffix, and without text the plain video label. Null data or any
         * unlisted type gives "".
         */
        fun getTypeLabel(data: ItemData?): String {
            var type = ""
            data?.let {
                val has = it.textContent.isNullOrEmpty()
                type = when (it.postType) {
                    0 -> if (has) "图" else "图文"
                    1 -> if (has) "视频" else "视频文"
                    2 -> if (has) "影集" else "影集文"
                    3 -> if (has) "表情" else "表情文"
                    4 -> if (has) "合成视频" else "合成视频文"
                    else -> ""
                }
            }
            return type
        }
    }

}
