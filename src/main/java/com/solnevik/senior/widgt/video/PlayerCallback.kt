package com.solnevik.senior.widgt.video

/**
 * Told by DetailVideoPlayer when playback of the clip has come to its end.
 */
interface PlayerCallback {
    fun onPlayerStateChanged()
}
