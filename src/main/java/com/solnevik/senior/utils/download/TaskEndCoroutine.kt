/*
 * Runs after a download ends. It unzips the task's file into the id's folder through the helper
 * held by TaskEndListener. It then gives the download callback either that folder or a fixed unzip
 * error.
 */
package com.solnevik.senior.utils.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class TaskEndCoroutine(private val taskEnd: TaskEndListener,
                                private val task: DownloadTask) {

    suspend fun process() {
        // Throws if the file or its path is null.
        val zipPath = task.file?.path!!
        val isZipSuccess = taskEnd.helper.unzipFile(zipPath, taskEnd.aeId, taskEnd.zipListener)
        if (isZipSuccess) {
            // Only the success callback is switched to the main thread. The error callback runs on
            // whatever dispatcher called process.
            withContext(Dispatchers.Main) {
                taskEnd.downloadCallback?.onSuccess(File(taskEnd.helper.realAeFilePath(taskEnd.aeId)))
            }
        } else {
            taskEnd.downloadCallback?.onError("解压资源失败", EndCause.ERROR)
        }
    }
}
