/*
 * Click listener that clicks the given player's fullscreen button, so a back tap reuses that
 * player's own fullscreen toggle.
 */
package com.solnevik.senior.ui.movie

import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.solnevik.senior.R

class BackClickListener(
    private val player: GSYBaseVideoPlayer
) : View.OnClickListener {
    override fun onClick(v: View?) {
        player.findViewById<ImageView>(R.id.fullscreen).performClick()
    }
}
