/*
 * Callbacks a download reports through: start, progress with total and speed, the finished file,
 * or an end cause.
 */
package com.solnevik.senior.utils.download

import com.liulishuo.okdownload.core.cause.EndCause
import java.io.File

interface DownloadCallback {
    fun start()
    fun onProgress(progress: Long, total: Long, speed: Long)
    fun onSuccess(file: File?)
    fun onError(url: String, exception: EndCause)
}
