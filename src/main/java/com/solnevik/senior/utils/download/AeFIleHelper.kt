/*
 * Downloads a zipped template for an id into a temporary folder with okdownload, then unpacks it
 * into a per-id folder and deletes the zip. Both the zip name and the folder name come from
 * UrlHashUtil.hash of "AE_" plus the id, so an id always maps to the same two paths. download
 * enqueues the task with a TaskEndListener that carries this helper, the id and both listeners.
 * TaskEndCoroutine reads those back, calls unzipFile and reports the resulting folder. The
 * companion's copyFile is a separate whole-file copy that reports through a callback and also
 * throws on failure.
 */
package com.solnevik.senior.utils.download

import com.liulishuo.okdownload.DownloadTask
import com.solnevik.senior.base.App
import com.solnevik.senior.file.StorageHelper
import com.solnevik.senior.widgt.ImageToast
import com.solnevik.util.FileUtils
import com.solnevik.util.IoUtils
import com.solnevik.util.UrlHashUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

class AeFIleHelper {

    /**
     * Root for the per-id unpacked folders, while AeTemp below holds the downloaded zips.
     */
    private var AeDir = StorageHelper.getStorageDirectory("aeFolder")
    private var AeTemp = StorageHelper.getStorageDirectory("aeZipFolder")
    /**
     * The last enqueued task, kept so that cancelDownload can cancel it. Each download call
     * replaces it.
     */
    var task: DownloadTask? = null

    private fun realZipAeFile(aeId: String): File {
        val fileName = UrlHashUtil.hash("AE_$aeId") + ".zip"
        return File(AeTemp, fileName)
    }

    /**
     * Sums the uncompressed sizes of all entries, which unzipFile uses as the denominator for its
     * progress. Any IOException, such as from an unreadable file, yields 0.
     */
    private fun getZipSize(filePath: String): Long {
        try {
            val zipFile = ZipFile(filePath)
            val entries = zipFile.entries()
            var result = 0L
            while (entries.hasMoreElements()) {
                result += entries.nextElement().size
            }
            zipFile.close()
            return result
        } catch (e: IOException) {
        }
        return 0L
    }

    fun download(aeId: String, url: String, fileDownloadListener: DownloadCallback, onZipResultListener: OnZipResultListener) {
        // A blank url only shows a toast and returns, so neither listener is called and task keeps
        // its previous value.
        if (url.isBlank()) {
            ImageToast(App.instance).showDefault("模板地址错误")
            return
        }
        // setPassIfAlreadyCompleted(false) makes okdownload fetch the file again even when a
        // completed file with this name already exists.
        task = DownloadTask.Builder(url, AeTemp, realZipAeFile(aeId).name)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build()

        val id = Random().nextInt(1024)
        task?.setTag(id)
        task?.enqueue(TaskEndListener(this, fileDownloadListener, aeId, onZipResultListener))
    }

    /**
     * Creates the folder when it is missing and returns its path, which is never null despite the
     * nullable return type.
     */
    fun realAeFilePath(aeId: String): String? {
        val folder = File("$AeDir${File.separator}${UrlHashUtil.hash("AE_$aeId")}")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return folder.path
    }

    /** The folder of the unzipped template [aeId] (made if missing). */
    fun getAeFolder(aeId: String): String = realAeFilePath(aeId)!!

    /**
     * Streams each file entry into the id's folder and reports percent progress after every buffer
     * read. It returns true only if every entry is read without an exception. Otherwise it passes
     * the message to onError and returns false. The outer finally deletes the zip in every case.
     */
    fun unzipFile(zipPath: String, id: String, onZipResultListener: OnZipResultListener): Boolean {
        try {
            var res = false
            var inZip: ZipInputStream? = null
            var fout: FileOutputStream? = null
            try {
                val outlog = File(realAeFilePath(id))
                if (!outlog.exists()) {
                    outlog.mkdirs()
                }

                val total = getZipSize(zipPath)
                val zipFile = FileInputStream(zipPath)
                inZip = ZipInputStream(zipFile)
                val myBuffer = ByteArray(1024 * 1024)
                var size = 0
                var length: Int
                var entry: ZipEntry?
                while (true) {
                    entry = inZip.getNextEntry()
                    if (entry == null) {
                        break
                    } else {
                        if (!entry.isDirectory) {
                            val entryName = entry.name
                            // Drops the first path segment: "tpl/img/a.png" has its '/' at index
                            // 3, giving "img/a.png". A name without a '/' gets -1 and stays whole.
                            val prefix = entryName.indexOf("/", 0, false)
                            val name = entryName.substring(prefix + 1)
                            val baseFile = File(realAeFilePath(id) + File.separator + name)
                            // 跳过会解压到模板目录之外的条目
                            if (!baseFile.canonicalPath.startsWith(File(realAeFilePath(id)).canonicalPath + File.separator)) {
                                continue
                            }
                            // An existing file is deleted and recreated, so unpacking the same id
                            // again overwrites files entry by entry. Files that are absent from
                            // the new zip stay in place.
                            if (baseFile.exists()) {
                                baseFile.delete()
                            }
                            baseFile.parentFile?.mkdirs()
                            baseFile.createNewFile()
                            fout = FileOutputStream(baseFile)
                            while ((inZip.read(myBuffer).also { length = it }) > 0) {
                                size += length
                                // size counts bytes across all entries, not per entry. With a
                                // total of 2,097,152 and a size of 524,288, this reports 25.
                                onZipResultListener.onProgress((size * 100L / total))
                                fout.write(myBuffer, 0, length)
                            }
                            fout.close()
                        }
                    }
                }
                inZip.close()
                res = true
            } catch (e: Exception) {
                onZipResultListener.onError(e.message ?: "解压失败，请重试")
                e.printStackTrace()
            } finally {
                // fout is reassigned for each entry, so this only closes a stream that was still
                // open when an exception interrupted an entry.
                IoUtils.closeQuietly(fout)
                IoUtils.closeQuietly(inZip)
            }
            return res
        } finally {
            FileUtils.deleteFile(File(zipPath))
        }
    }

    /**
     * 取消任务
     */
    fun cancelDownload() {
        task?.cancel()
        // Clearing the field makes a second call a no-op.
        task = null
    }

    /**
     * Receives unzip progress as a percentage of the total uncompressed size, and receives the
     * message when unpacking fails.
     */
    interface OnZipResultListener {
        fun onProgress(progress: Long);
        fun onError(message: String)
    }

    companion object {

        /**
         * 文件复制
         */
        fun copyFile(srcFile: File, destFile: File, copyComplete: (Boolean) -> Unit) {
            // Each failed precondition calls copyComplete(false) before it throws, so callers get
            // both the callback and the exception.
            if (!srcFile.exists()) {
                copyComplete(false)
                throw FileNotFoundException("Source '$srcFile' does not exist")
            }
            if (srcFile.isDirectory) {
                copyComplete(false)
                throw IOException("Source '$srcFile' exists but is a directory")
            }
            if (srcFile.canonicalPath == destFile.canonicalPath) {
                copyComplete(false)
                throw IOException("Source '$srcFile' and destination '$destFile' are the same")
            }
            val parentFile = destFile.parentFile
            if (parentFile != null) {
                // mkdirs returns false when the folder already exists, so this counts as a failure
                // only if the path is still not a directory.
                if (!parentFile.mkdirs() && !parentFile.isDirectory) {
                    copyComplete(false)
                    throw IOException("Destination '$parentFile' directory cannot be created")
                }
            }
            if (destFile.exists() && !destFile.canWrite()) {
                copyComplete(false)
                throw IOException("Destination '$destFile' exists but is read-only")
            }
            if (destFile.exists() && destFile.isDirectory) {
                copyComplete(false)
                throw IOException("Destination '$destFile' exists but is a directory")
            }
            var fis: FileInputStream? = null
            var fos: FileOutputStream? = null
            var input: FileChannel? = null
            var result: FileChannel? = null
            try {
                fis = FileInputStream(srcFile)
                fos = FileOutputStream(destFile)
                input = fis.channel
                result = fos.channel
                val size = input!!.size()
                var pos: Long = 0
                var count: Long
                while (pos < size) {
                    // Copies in slices of at most 31457280 bytes and advances by what transferFrom
                    // actually moved. A 70,000,000-byte file takes slices of 31457280, 31457280
                    // and 7085440.
                    count = if (size - pos > 31457280L)
                        31457280L
                    else
                        size - pos
                    pos += result!!.transferFrom(input, pos, count)
                }
            } finally {
                IoUtils.closeQuietly(result)
                IoUtils.closeQuietly(fos)
                IoUtils.closeQuietly(input)
                IoUtils.closeQuietly(fis)
            }

            // Comparing lengths after the channels are closed catches a copy that stopped short.
            // The partial file still remains at destFile in that case.
            if (srcFile.length() != destFile.length()) {
                copyComplete(false)
                throw IOException("Failed to copy full contents from '$srcFile' to '$destFile'")
            }

            // The copy keeps the source's modification time, and only then is success reported.
            destFile.setLastModified(srcFile.lastModified())
            copyComplete(true)
        }

    }

}
