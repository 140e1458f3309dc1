/*
 * Callbacks through which AudioPlayManager reports playback events.
 */
package com.solnevik.senior.widgt.audio.play

interface IAudioPlayListener {

    fun onComplete(duration: Int)

    fun onBufferProgress(duration: Long)

    fun onPrepared()

    fun onError(duration: Int)
}
