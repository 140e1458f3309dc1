package com.solnevik.senior.dialog

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.VideoView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R

/** Plays a local video file full screen, looping; a tap closes it. */
class VideoPlayDialog(activity: Activity, private val filePath: String) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_play)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<VideoView>(R.id.video_play_view).apply {
            setVideoPath(filePath)
            setOnPreparedListener { it.isLooping = true }
            setOnClickListener { dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<VideoView>(R.id.video_play_view).start()
    }

    override fun onStop() {
        findViewById<VideoView>(R.id.video_play_view).stopPlayback()
        super.onStop()
    }
}
