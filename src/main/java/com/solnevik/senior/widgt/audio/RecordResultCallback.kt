package com.solnevik.senior.widgt.audio

interface RecordResultCallback {
    /**
     * The result is a nullable Boolean, so callers also get a null case.
     */
    fun onResult(result: Boolean?)
    fun onResultMessage(message: String)
}

/** The name AudioCommentView and DetailActivityV23 use for this callback. */
typealias IAudioViewRecordCallBack = RecordResultCallback
