/*
 * Bridges an OkDownload task to the app's DownloadCallback: start and percent progress pass
 * straight through, and retry and connect events are ignored. A completed download is handed to
 * TaskEndCoroutine on an IO coroutine, and every other end cause goes to onError. helper, aeId and
 * zipListener are not read here; TaskEndCoroutine receives the whole listener.
 */
package com.solnevik.senior.utils.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Listens to one template download: reports its progress in percent and, once the archive is
 * complete, unzips it off the main thread (TaskEndCoroutine); any other end is reported as an error.
 */
internal class TaskEndListener(
    val helper: AeFIleHelper,
    val downloadCallback: DownloadCallback?,
    val aeId: String,
    val zipListener: AeFIleHelper.OnZipResultListener
) : DownloadListener1() {

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        downloadCallback?.start()
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        if (totalLength > 0) {
            // Integer percent from the offsets: 2,500 of 10,000 bytes gives 25. A zero or unknown
            // total is skipped, which also avoids dividing by zero.
            downloadCallback?.onProgress(currentOffset * 100 / totalLength, 100, currentOffset)
        }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        if (cause == EndCause.COMPLETED) {
            val onError = DownloadErrorCallback(this)
            // GlobalScope keeps the unzip running after the screen is gone. An exception from
            // process() is passed to DownloadErrorCallback rather than escaping the coroutine.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    TaskEndCoroutine(this@TaskEndListener, task).process()
                } catch (e: Exception) {
                    onError(e)
                }
            }
        } else {
            downloadCallback?.onError(task.url, cause)
        }
    }
}
