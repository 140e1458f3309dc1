/*
 * Events a recorder reports: progress ticks, finish with whole-second length, cancel, warning,
 * error, start attempt.
 */
package com.solnevik.senior.widgt.audio

interface IRecordStateListener {
    fun onStartFailed()
    fun onRecordCancelled()
    fun onRecordFinished(filePath: String?, interval: Long)
    fun onProgress(duration: Long, volume: Int?)
    fun onError2(error : Throwable)
    fun onWarning(msg :String)
}
