/*
 * Builds file paths for images and writes image data to them. GIFs go under a gif subfolder of the
 * public Pictures directory. Bitmaps are saved as JPEG in a gif subfolder of the app's internal
 * files directory. createImagePath picks external app storage when it is mounted and internal
 * storage otherwise, then falls back to the cache directory. scanMediaFile broadcasts a saved path
 * to the media scanner so it appears in galleries.
 */
package com.solnevik.senior.utils.misc

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.solnevik.senior.base.App
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageFileHelper {
    const val gifSubDir = "gif"
    private val gifSubDirPath = File.separator + gifSubDir + File.separator

    fun getGifSubDir(): String {
        return gifSubDirPath
    }

    /**
     * Only builds the path; no file is created. The timestamp is appended to the name, so name "a"
     * at millis 12345 gives "a12345.gif".
     */
    fun createGifPath(name: String): String {
        val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + gifSubDirPath
        var dir = File(rootDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val file = File(dir, "$name${System.currentTimeMillis()}.gif")
        return file.absolutePath
    }

    @Throws(IOException::class)
    fun saveBitmapAsJpg(
            context: Context,
            bitmap: Bitmap?,
            name: String
    ): String {
        // A null bitmap yields an empty string rather than a path.
        if (bitmap == null) return ""
        val rootDir = context.filesDir.absolutePath + gifSubDirPath
        var dir = File(rootDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        // The file name carries no timestamp, so saving again under the same name overwrites the
        // earlier image.
        val file = File(dir, "$name.jpg")
        val fos = FileOutputStream(file);
        // Uses JPEG at quality 100, the top of the 0 to 100 range.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()
        return file.absolutePath
    }

    fun createImagePath(name: String): String? {
        val filePath: String
        val f: File?
        val context = App.instance()
        val storage = context.filesDir
        f = if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(), ignoreCase = true)) {
            context.getExternalFilesDir(null)

        } else storage
        var dir = File(f, "image")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Falls back to cacheDir/image when the first directory cannot be created or written, and
        // returns null if that also fails.
        if (!dir.exists() || !dir.isDirectory || !dir.canWrite()) {
            dir = File(context.cacheDir, "image")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            if (!dir.exists() || !dir.isDirectory || !dir.canWrite()) {
                return null
            }
        }
        val file = File(dir, "$name${System.currentTimeMillis()}.jpg")
        filePath = file.absolutePath
        return filePath
    }

    @Throws(IOException::class)
    fun saveGifStream(
            name: String,
            os: ByteArrayOutputStream
    ): String {
        val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + gifSubDirPath
        var dir = File(rootDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val file = File(dir, "$name${System.currentTimeMillis()}.gif")
        val fos = FileOutputStream(file);
        try {
            os.writeTo(fos);
            os.flush();
            fos.flush()
            os.close()
        } finally {
            fos.close()
        }
        return file.absolutePath
    }

    fun scanMediaFile(context: Context, path: String) {
        val mediaScannerIntent = Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScannerIntent.data = Uri.fromFile(File(path))
        context.sendBroadcast(mediaScannerIntent)
    }
}
