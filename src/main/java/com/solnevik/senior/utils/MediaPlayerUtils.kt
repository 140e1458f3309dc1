package com.solnevik.senior.utils

import android.content.Context
import android.media.AudioManager
import com.solnevik.senior.base.App

/**
 * Stops other playback before a recording: takes transient audio focus, which tells every player
 * that holds the focus (video, voice comments, other apps) to pause.
 */
object MediaPlayerUtils {
    fun stopPlay() {
        val audioManager = App.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }
}
