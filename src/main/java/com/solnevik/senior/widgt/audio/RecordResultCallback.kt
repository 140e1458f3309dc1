package com.solnevik.senior.widgt.audio

interface RecordResultCallback {
    /**
     * The result is a nullable Boolean, so callers also get a null case.
     */
    fun onResult(result: Boolean?)
    fun onResultMessage(message: String)
}
