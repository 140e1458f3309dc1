package com.solnevik.senior.widgt.audio

/**
 * What AudioCommentView tells its host: a voice comment was posted (its id), and voice audio
 * (recording or playing) started or stopped.
 */
interface IAudioViewRecordCallBack {
    fun onCommentSent(commentId: String)
    fun onAudioStateChanged(start: Boolean?)
}
