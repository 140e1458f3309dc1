/*
 * Cycles an image view through a list of photo URLs with Glide, moving to the next one every 2000
 * ms. One self-reposting Runnable does the work; it is cancelled on detach and rescheduled on
 * attach.
 */
package com.solnevik.senior.itembinder

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * The album tile: shows the album's photos one after another, each for 2 s, while attached.
 */
class SlidesImageView(context: Context) : AppCompatImageView(context) {

    private var photos: List<String> = emptyList()
    private var index = 0

    private val next = object : Runnable {
        override fun run() {
            if (photos.isEmpty()) return
            // index grows without limit and is reduced modulo the list size. With three photos,
            // successive runs show photos 0, 1, 2 and then 0 again.
            Glide.with(this@SlidesImageView).load(photos[index % photos.size]).centerCrop().into(this@SlidesImageView)
            index++
            if (photos.size > 1) postDelayed(this, 2000)
        }
    }

    fun setData(data: List<String>) {
        removeCallbacks(next)
        photos = data
        index = 0
        next.run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(next)
        if (photos.size > 1) postDelayed(next, 2000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
