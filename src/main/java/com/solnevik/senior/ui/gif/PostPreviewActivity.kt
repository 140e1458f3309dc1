/*
 * Previews a composed video post. The Post arrives as a Parcelable extra, and its first media path
 * plays on a looping VideoView. "Next" logs an analytics event and opens PostPublishActivity,
 * which closes this screen through onFinish.
 */
package com.solnevik.senior.ui.gif

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseActivity
import com.solnevik.core.jump.ActivityResultHelper
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post

/**
 * Preview of a composed video post before publishing: plays the post's video; "next" opens
 * [PostPublishActivity] with the post.
 */
class PostPreviewActivity : BaseActivity() {

    private lateinit var post: Post

    override fun getLayoutResId(): Int = R.layout.activity_post_preview

    override fun initView() {
        // start always puts this extra; if it is missing, the !! throws here.
        post = intent.getParcelableExtra(EXTRA_POST)!!
        findViewById<TextView>(R.id.tv_preview_title).text = post.modeName
        findViewById<View>(R.id.iv_preview_back).setOnClickListener { finish() }
        findViewById<VideoView>(R.id.vv_preview).apply {
            visibility = View.VISIBLE
            // With no media no path is set, so nothing plays.
            post.mediaContent.firstOrNull()?.let { setVideoPath(it) }
            // Looping is set on the MediaPlayer handed over once it is prepared, and playback
            // starts only then.
            setOnPreparedListener { it.isLooping = true; start() }
        }
        findViewById<TextView>(R.id.tv_preview_next).setOnClickListener {
            AnalyticsTracker.trackEvent("PostPreview.Next.CK", mapOf("From" to intent.getStringExtra(EXTRA_FROM)))
            PostPublishActivity.start(this, post, onFinish = { finish() })
        }
    }

    override fun initData() {
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the screen leaves the foreground.
        findViewById<VideoView>(R.id.vv_preview).pause()
    }

    companion object {
        private const val EXTRA_POST = "post"
        private const val EXTRA_FROM = "from"

        fun start(
            context: FragmentActivity,
            post: Post,
            from: String = "",
            analyticsFrom: String = "",
            sourceFrom: String = ""
        ) {
            val intent = Intent(context, PostPreviewActivity::class.java)
                .putExtra(EXTRA_POST, post)
                .putExtra(EXTRA_FROM, listOf(from, analyticsFrom, sourceFrom).firstOrNull { it.isNotEmpty() } ?: "")
            ActivityResultHelper(context).startForResult(intent) { _, _ -> }
        }
    }
}
