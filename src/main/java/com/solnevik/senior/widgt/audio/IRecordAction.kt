/*
 * Recorder controls: start into a path, stop, cancel, or release.
 */
package com.solnevik.senior.widgt.audio

interface IRecordAction {
    fun startRecord(filePath: String)
    fun stopRecord()
    fun cancelRecord()
    fun releaseRecorder()
}
