package com.solnevik.senior.widgt.video

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The full-page player of the template preview list. Playback starts only while the screen allows
 * it (setAllowedPlay), so a player that finishes preparing after the screen was left stays still.
 */
class JzvdStdTikTok @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    JzvdStd(context, attrs) {

    private var allowedPlay = false

    fun setAllowedPlay(allowed: Boolean) {
        allowedPlay = allowed
    }

    override fun startVideo() {
        if (allowedPlay) {
            super.startVideo()
        }
    }

    override fun onPrepared() {
        if (allowedPlay) {
            super.onPrepared()
        } else {
            mediaInterface?.pause()
        }
    }
}
