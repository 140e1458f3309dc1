/*
 * Click listener that forwards every click to the given player's fullscreen button, reusing that
 * button's toggle for a quit action.
 */
package com.solnevik.senior.ui.movie

import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.solnevik.senior.R

class QuitClickListener(private val videoPlayer: GSYBaseVideoPlayer) : View.OnClickListener {
    override fun onClick(v: View?) {
        videoPlayer.findViewById<ImageView>(R.id.fullscreen).performClick()
    }
}
