/*
 * Shows the activity_gif_list layout through BaseActivity's getLayoutResId, and its companion
 * start method opens this screen with an explicit Intent.
 */
package com.solnevik.senior.ui.gif

import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R

/**
 * gif模板页面
 */
class GifActivity : BaseActivity() {

    private lateinit var resource: Bitmap

    /**
     * Uses the same layout resource as GifListActivity.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_gif_list
    }

    override fun initView() {
    }

    lateinit var temp: GifDrawable
    override fun initData() {

    }

    companion object {
        /**
         * The caller's activity serves as the Context, so the new screen opens on top of the
         * caller.
         */
        fun start(context: FragmentActivity) {
            context.startActivity(Intent(context, GifActivity::class.java))
        }
    }
}
