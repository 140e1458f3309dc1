/*
 * Previews a GIF post handed over as a Parcelable. initView reads the post and shows the GIF with
 * Glide. On "next" it logs an analytics event, fills empty media from the picked photos and opens
 * PostPublishActivity. That screen closes this one through onFinish.
 */
package com.solnevik.senior.ui.gif

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseActivity
import com.solnevik.core.jump.ActivityResultHelper
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post

/**
 * Preview of a GIF post before publishing: shows the GIF (the post's media, or else its template)
 * and the photos picked for it; "next" opens [PostPublishActivity] with the post, whose media is
 * then the post's own or the picked photos.
 */
class GifPreviewActivity : BaseActivity() {

    private lateinit var post: Post

    override fun getLayoutResId(): Int = R.layout.activity_post_preview

    override fun initView() {
        // start always puts this extra; if it is missing, the !! throws here.
        post = intent.getParcelableExtra(EXTRA_POST)!!
        findViewById<TextView>(R.id.tv_preview_title).text = "预览"
        findViewById<View>(R.id.iv_preview_back).setOnClickListener { finish() }
        // A post with no media falls back to its template for the preview image.
        val gif = post.mediaContent.firstOrNull() ?: post.template
        Glide.with(this).load(gif).into(findViewById<ImageView>(R.id.iv_preview))
        findViewById<TextView>(R.id.tv_preview_next).setOnClickListener {
            AnalyticsTracker.trackEvent("GifPreview.Next.CK", mapOf("From" to intent.getStringExtra(EXTRA_FROM)))
            // Only an empty media list is replaced, so media already on the post wins. With no
            // picked photos it becomes an empty list.
            if (post.mediaContent.isEmpty()) {
                post.mediaContent = post.resourceImageRes?.map { it.path } ?: emptyList()
            }
            // isFromMakeGif is always true from here, and the make flag comes from the launching
            // intent, defaulting to false.
            PostPublishActivity.start(
                this, post, is_makesame = intent.getBooleanExtra(EXTRA_MAKE, false), isFromMakeGif = true,
                onFinish = { finish() }
            )
        }
    }

    override fun initData() {
    }

    companion object {
        private const val EXTRA_POST = "post"
        private const val EXTRA_MAKE = "is_gif_make"
        private const val EXTRA_FROM = "from"

        fun start(
            context: FragmentActivity,
            post: Post,
            isGifMake: Boolean = false,
            fromPublish: Boolean = false,
            reportOrganId: String = "",
            from: String = "",
            analyticsFrom: String = ""
        ) {
            // The first non-empty of reportOrganId, from and analyticsFrom becomes the analytics
            // source. For example ("", "square", "x") gives "square", and all empty gives "".
            val intent = Intent(context, GifPreviewActivity::class.java)
                .putExtra(EXTRA_POST, post)
                .putExtra(EXTRA_MAKE, isGifMake)
                .putExtra(EXTRA_FROM, listOf(reportOrganId, from, analyticsFrom).firstOrNull { it.isNotEmpty() } ?: "")
            // Started for a result with an empty callback, so the returned result is ignored.
            ActivityResultHelper(context).startForResult(intent) { _, _ -> }
        }
    }
}
