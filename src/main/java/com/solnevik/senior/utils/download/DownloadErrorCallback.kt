/*
 * Adapts TaskEndListener's download callback into an (Exception) -> Unit function that reports a
 * fixed unzip-failure error and ignores the exception itself.
 */
package com.solnevik.senior.utils.download

import com.liulishuo.okdownload.core.cause.EndCause

internal class DownloadErrorCallback(private val taskEnd: TaskEndListener) : (Exception) -> Unit {

    fun reportError(exception: Exception) {
        taskEnd.downloadCallback?.onError("解压资源失败", EndCause.ERROR)
    }

    override fun invoke(exception: Exception) {
        reportError(exception)
    }
}
