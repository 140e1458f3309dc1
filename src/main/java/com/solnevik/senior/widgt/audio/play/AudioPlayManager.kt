/*
 * Plays one audio URL at a time through a MediaPlayer and reports to an optional
 * IAudioPlayListener. Each playAudio call releases the previous player, builds a new one, prepares
 * it asynchronously and starts it once prepared. Completion, buffering and failures are forwarded,
 * and failures always carry code 0.
 */
package com.solnevik.senior.widgt.audio.play

import android.media.AudioManager
import android.media.MediaPlayer
import kotlin.math.roundToLong

/**
 * 播放音频管理类
 */
class AudioPlayManager constructor(
    private val audioPlayListener: IAudioPlayListener?
) {
    private var mediaPlayer: MediaPlayer? = null

    //url为需要播放的音频网址
    fun playAudio(url: String,seconds:Long) {
        // Tearing down the old player first keeps two clips from playing at once.
        release()
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)

        mediaPlayer?.apply {
            //清空状态
            reset()
        }
        if (url.isEmpty()){
            audioPlayListener?.onError(0)
            return
        }
        // Exceptions from setDataSource or prepareAsync release the player and report error code 0.
        runCatching {
            mediaPlayer?.apply {
                //设置数据源
                setDataSource(url)
                setOnCompletionListener {
                    audioPlayListener?.onComplete(0)
                }
                setOnBufferingUpdateListener { mediaPlayer, percent ->
                    audioPlayListener?.onBufferProgress((seconds * percent / 100f).roundToLong())
                }
                //当调用prepareAsync()或者prepare()完成触发此回调函数
                setOnPreparedListener {
                    mediaPlayer?.start()
                    audioPlayListener?.onPrepared()
                }
                // Returns at once; playback begins only in the prepared callback.
                prepareAsync()
                setVolume(1f,1f)
            }

        }.onFailure {
            mediaPlayer?.release()
            mediaPlayer = null
            audioPlayListener?.onError(0)
        }

    }

    fun release() {
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }


}
