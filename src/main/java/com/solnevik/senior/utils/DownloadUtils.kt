/*
 * Fetches APK files on a single background thread and opens them with the system installer.
 * download streams the HTTP body into a .part file, renames it into place and posts the outcome to
 * the main thread. install passes the saved file to the installer through a FileProvider uri with
 * read permission.
 */
package com.solnevik.senior.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.solnevik.senior.base.App
import com.solnevik.util.UrlHashUtil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Downloads of APK files (app upgrades, download ads) and their installation. */
class DownloadUtils {

    interface DownloadCallback {
        fun onSuccess(file: File?)
        fun onError(e: Exception?)
    }

    object FileDownloader {
        /**
         * One thread, so downloads run one after another in request order; a later request for the
         * same file finds it present unless forced.
         */
        private val executor = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())

        /**
         * Downloads [url] into the app's download folder as [name] (the url's hash when empty). An
         * earlier download of the same file is reused unless [force]. The callback runs on the main
         * thread.
         */
        @JvmStatic
        fun download(context: Context, url: String?, name: String?, force: Boolean, callback: DownloadCallback?) {
            val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "download")
            executor.execute {
                try {
                    requireNotNull(url) { "no url" }
                    // File(name).name keeps only the last path segment, so "x/y.apk" is saved as
                    // "y.apk" inside dir.
                    val file = File(dir, if (name.isNullOrEmpty()) UrlHashUtil.hash(url) + ".apk" else File(name).name)
                    if (force || !file.exists()) {
                        dir.mkdirs()
                        // Copying into a .part file and renaming only after a full copy keeps an
                        // interrupted download from passing the exists() check later.
                        val part = File(dir, file.name + ".part")
                        val connection = URL(url).openConnection() as HttpURLConnection
                        try {
                            if (connection.responseCode !in 200..299) {
                                throw IllegalStateException("HTTP " + connection.responseCode)
                            }
                            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                        } finally {
                            connection.disconnect()
                        }
                        if (!part.renameTo(file)) throw IllegalStateException("cannot save " + file)
                    }
                    main.post { callback?.onSuccess(file) }
                } catch (e: Exception) {
                    // Every failure above ends here, including a null url, a non-2xx status or a
                    // failed rename.
                    main.post { callback?.onError(e) }
                }
            }
        }

        /** Hands a downloaded APK to the system installer. */
        @JvmStatic
        fun install(file: File) {
            val context = App.getContext()
            // getUriForFile throws unless a FileProvider with this authority covers the file's
            // directory.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        }
    }
}
