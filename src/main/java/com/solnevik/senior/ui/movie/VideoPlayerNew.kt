/*
 * Customizes the standard GSY player with its own layout and a top bar that is shown only in the
 * fullscreen copy. Inline taps open fullscreen, and a paused video is resumed first. In
 * fullscreen, the back and quit controls click that copy's fullscreen button. Child views are
 * looked up once and then cached.
 */
package com.solnevik.senior.ui.movie

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.solnevik.coolktx.dp2px
import com.solnevik.senior.R
import com.solnevik.senior.widgt.StatusBarLayout
import com.solnevik.util.SystemBarUtil

class VideoPlayerNew  : StandardGSYVideoPlayer {

    /**
     * Created on the first findCachedView call and emptied only by clearViewCache.
     */
    private var viewCache: HashMap<Int, View>? = null


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
         L()
    }
    constructor(context: Context?) : super(context)

    override fun getLayoutId(): Int {
        return R.layout.video_player
    }

    private val topBarHeight = 48.dp2px()

    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The action bar and status bar flags are always passed as false, whatever the caller
        // asked for; the result is the fullscreen copy that the lines below configure.
        val videoPlayer = super.startWindowFullscreen(context, false, false)
        videoPlayer.findViewById<StatusBarLayout>(R.id.layout_top1).visibility = View.VISIBLE
        videoPlayer.findViewById<LinearLayout>(R.id.bt1).visibility = View.VISIBLE
        videoPlayer.findViewById<LinearLayout>(R.id.bt2).visibility = View.GONE
        videoPlayer.f()
        videoPlayer.findViewById<ImageView>(R.id.ic_back).setOnClickListener(BackClickListener(videoPlayer))
        // Throws ClassCastException unless context is an Activity.
        SystemBarUtil.update(context as Activity)
        videoPlayer.findViewById<TextView>(R.id.tv_quit).setOnClickListener(QuitClickListener(videoPlayer))
        return videoPlayer
    }

    override fun isShowNetConfirm(): Boolean = false



    override fun init(context: Context?) {
        super.init(context)
        val topBar = findCachedView(R.id.layout_top1) as StatusBarLayout
        topBar.setVisibility(View.INVISIBLE)

        // 切换全屏
        val changeFullScreen = findCachedView(R.id.fullscreen1) as ImageView
        // fullscreen1 forwards to the base fullscreen button, so both buttons share one toggle
        // path.
        changeFullScreen.setOnClickListener {
            (findCachedView(R.id.fullscreen) as ImageView).performClick()
        }

    }


    override fun clearFullscreenLayout() {
        super.clearFullscreenLayout()
        SystemBarUtil.update(context as Activity)
    }


    /**
     * Inline, a completed video first runs L() and a paused one gets a synthetic start click, and
     * every inline click then opens fullscreen; in fullscreen the base handling applies.
     */
    override fun onClick(v: View?) {
        if (!mIfCurrentIsFullscreen) {
            if (getCurrentPlayer().currentState == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE) {
                L()
            }
            else if (getCurrentPlayer().currentState == GSYVideoView.CURRENT_STATE_PAUSE) {
                // Let the base player handle it as a click on the start button
                val startView = View(context)
                // The start id makes super.onClick treat this as a click on the start button.
                startView.id = R.id.start
                super.onClick(startView)
            }
            val changeFullScreen = findCachedView(R.id.fullscreen) as ImageView
            changeFullScreen.performClick()
        } else {
            super.onClick(v)
        }
    }

    override fun onClickUiToggle() {
        super.onClickUiToggle()

        // Hidden again after every toggle, so the base show and hide logic never leaves the top
        // bar visible on this player.
        val topBar = findCachedView(R.id.layout_top1) as StatusBarLayout
        topBar.setVisibility(View.INVISIBLE)

    }

    fun clearViewCache() {


        viewCache?.clear()

    }

    /**
     * If the id is missing, findViewById returns null and the !! below throws
     * NullPointerException, on this call and on every later one.
     */
    fun findCachedView(id: Int): View {
        var views = viewCache
        if (views == null) {
            views = HashMap()
            viewCache = views
        }

        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            views[id] = view
        }

        return view!!
    }


}
