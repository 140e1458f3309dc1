/*
 * Loads one post by id and plays its first media item in a video player view that belongs to the
 * host activity. initView looks up the player and sets its height to the screen height. initData
 * reads the id and calls getDetailData, which fetches off the main thread, stores the post in the
 * activity-scoped DetailViewModel and passes the media url through startPlay to initVideoPlayer.
 * startObserve ties that view model's LiveData and an EventHub channel to pausing, resuming,
 * muting and resizing the player. detailPlayer is lateinit, so initView must assign it before
 * initData or any observer touches it.
 */
package com.solnevik.senior.ui.detail

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jzvd.Jzvd
import com.solnevik.coolktx.launchCatching
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logD
import com.solnevik.senior.utils.logE
import com.solnevik.senior.widgt.video.DetailVideoPlayer
import com.solnevik.senior.widgt.video.JZMediaAliyunNolooping
import com.solnevik.senior.widgt.video.PlayerCallback
import com.solnevik.util.ScreenUtils
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GIFDetailFragment : BaseVMFragment() {
    private var videoHeight = 0
    private var isPause: Boolean = false
    private var isPlay: Boolean = false
    private var needMute: Boolean = false
    /**
     * needMute and recording are combined in the restart callback: if either is true, the player
     * stays muted.
     */
    private var recording: Boolean = false
    /**
     * Set to true once the player callback restarts playback.
     */
    private var isLooping: Boolean = false  //循环标记
    lateinit var detailPlayer: DetailVideoPlayer  //视频播放器
    /**
     * Keeps its previous value when the "id" argument is null or empty.
     */
    var id = "" //承接外部传的videoId
    var mViewModel: DetailViewModel? = null

    override fun initData() {
        // This local shadows the property, which is only overwritten when the argument has
        // content.
        val id = arguments?.getString("id")
        arguments?.getInt("videoType")

        if (!id.isNullOrEmpty()) {
            this.id = id
        }
        getDetailData(
            this.id
        )
        detailPlayer.titleTextView.visibility = View.GONE
        detailPlayer.backButton.visibility = View.GONE

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video
    }


    override fun startObserve() {
        // Scoping to the activity shares one DetailViewModel with the activity's other fragments;
        // if the fragment is detached this is null and every ?.observe below is skipped.
        mViewModel = activity?.let {
            ViewModelProvider(it).get(DetailViewModel::class.java)
        }

        // 关闭语音播放
        mViewModel?.commentListAudioStop?.observe(this, Observer {
           // A commentListAudioStop event refetches the post, which sets up and starts the player
           // again.
           getDetailData(
                this.id

            )
        })

        // 语音识别
        mViewModel?.recording?.observe(this, Observer { recording ->
            requireView().findViewById<DetailVideoPlayer>(R.id.detail_player).mediaInterface.pause()
            // The recording observer ignores the emitted value and always pauses both the media
            // and the player UI.
            requireView().findViewById<DetailVideoPlayer>(R.id.detail_player).onStatePause()
        })

        // 是否静音
        mViewModel?.releaseCommentAudio?.observe(this, Observer { needMute ->
            logE("静音播放$needMute", "needMute")
            // Stored so the restart callback can apply it again after each replay.
            this.needMute = needMute
            detailPlayer.setMute(needMute)
        })

        // 解除语音识别
        mViewModel?.tripleComment?.observe(this, Observer { recording ->
            this.recording = recording
            detailPlayer.setMute(recording)
        })

        //图视判断视频部分高度
        mViewModel?.pictureTypeShowAudioList?.observe(this, Observer {
            // The emitted Int becomes the player height in pixels, and requestLayout applies it.
            val lp = detailPlayer.getLayoutParams();
            lp.height = it
            detailPlayer.requestLayout();

        })

        // 点击图片声音播放和暂停同时控制图片和视频
        EventHub.instance().with("album_pause_start").observe(this, Observer {
            // The payload is cast to Boolean, so any other type throws; false pauses and true
            // resumes both the media and the player state.
            if (!(it as Boolean)) {
                requireView().findViewById<DetailVideoPlayer>(R.id.detail_player).mediaInterface.pause()
                requireView().findViewById<DetailVideoPlayer>(R.id.detail_player).onStatePause()
            } else {
                requireView().findViewById<DetailVideoPlayer>(R.id.detail_player).mediaInterface.start()
                requireView().findViewById<DetailVideoPlayer>(R.id.detail_player).onStatePlaying()

            }

        })

    }


    private fun startPlay(url: String) {
        initVideoPlayer(url)
    }

    private fun initVideoPlayer(url: String) {
        // Uses the proxied url when App supplies a proxy that returns a non-empty url; otherwise
        // it falls back to the raw url.
        App.instance().getProxy(requireActivity())?.let {
            val proxyUrl = it.getProxyUrl(url, true)
            if (proxyUrl != null && proxyUrl.isNotEmpty()) {
                detailPlayer.setUp(proxyUrl, "")
            } else detailPlayer.setUp(url, "")
        } ?: detailPlayer.setUp(url, "")

        // The media interface is set after setUp and before startVideo.
        detailPlayer.setMediaInterface(JZMediaAliyunNolooping::class.java)
        detailPlayer.setmListenner(object : PlayerCallback {
            // Each callback calls initVideoPlayer with the same url, which sets up, registers a
            // fresh listener and starts again, so playback repeats.
            override fun onPlayerStateChanged() {
                logE("开始循环播放", "shhhhhhhhhhhhhhh")
                initVideoPlayer(url)
                isLooping = true

                // videoNeedMute is set to true on every restart.
                mViewModel?.videoNeedMute?.value = true

                // Both false unmutes; if either is true the video is muted.
                if (!needMute && !recording) {
                    // For example, needMute=false and recording=true takes the else branch and
                    // mutes.
                    detailPlayer.setMute(false)
                } else {
                    detailPlayer.setMute(true)
                }


            }
        })
        detailPlayer.startVideo()
    }

    /**
     * Returns the full height in pixels from the default display's metrics.
     */
    private fun getValideHeight(): Int {
        val outMetrics = DisplayMetrics()
        requireActivity().windowManager
            .defaultDisplay
            .getMetrics(outMetrics)
        var width: Int = outMetrics.widthPixels
        var height: Int = outMetrics.heightPixels
        return height
    }

    override fun initView() {


        // The player is found in the activity's view tree, not the fragment's; the cast throws if
        // the view is missing.
        detailPlayer = activity?.findViewById<View>(R.id.detail_player) as DetailVideoPlayer

        // This full-screen height stays until pictureTypeShowAudioList emits a new one.
        detailPlayer.layoutParams.height = ScreenUtils.getScreenHeight(requireActivity())
    }


    override fun onPause() {
        super.onPause()
        detailPlayer.state = 1
        // Releases every Jzvd player, not only this one.
        Jzvd.releaseAllVideos()


    }

    /**
     * Returns true for any requested orientation except LANDSCAPE and SENSOR_LANDSCAPE;
     * UNSPECIFIED, for example, gives true.
     */
    fun isScreenPortrait(): Boolean {
        val or = requireActivity().requestedOrientation
        return or != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                (or == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        or != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Returns Jzvd's boolean telling whether it handled the back press.
     */
    fun onBackPressed() = Jzvd.backPress()

    fun destroyVideo() {
    }

    companion object {
        fun newInstance(id: String, photoId: Int): GIFDetailFragment {

            val args = Bundle()

            args.putString("id", id)
            // The photoId parameter is stored under the "videoType" key.
            args.putInt("videoType", photoId)

            val fragment = GIFDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun getDetailData(id: String) {
        // Runs on the fragment's lifecycleScope; on an exception it logs, shows a toast and posts
        // the message to playAudioList, using "网络错误" when the message is null.
        launchCatching(
            this.lifecycleScope,
            { e ->
                e.message?.let {
                    logD(it)
                }
                ToastUtil.show(activity, e.message ?: "网络错误")
                this.mViewModel?.playAudioList?.setValue(e.message ?: "网络错误")

            }, {


                // The request carries the post id and the current session's user id.
                val response = ApiClient.instance().getItem(

                    /* postId = */ id, /* userId = */
                    UserSession.instance().getUserId()
                )

                // Switches to Main because the handlers set LiveData.value and touch views.
                withContext(Dispatchers.Main) {
                    ApiClient.handleResponse(

                            response = response,
                            onSuccess = { response ->
                                this@GIFDetailFragment.mViewModel?.postInfo?.value = response
                                if (response.mediaContent.isNotEmpty()) {
                                    startPlay(
                                        response.mediaContent[0]
                                    )

                                    // The thumbnail is the preview when it is non-empty; otherwise
                                    // it is the first media url with a frame-grab query appended.
                                    detailPlayer.setThumb(
                                        if (response.preview.isNullOrEmpty()) response.mediaContent[0] + "?vframe/jpg/offset/0"
                                        else response.preview
                                    )
                                }
                            },
                            onFailure = { errorMessage ->
                                ToastUtil.show(activity, errorMessage)
                                this@GIFDetailFragment.mViewModel?.playAudioList?.setValue(
                                    errorMessage
                                )
                            }

                        )

                }
            })
    }

}
