package com.solnevik.senior.utils

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * A picked picture as a readable file: a path is used as it is, a content uri is copied into the
 * app's cache first.
 */
object PictureUtil {

    fun getPictureFile(context: Context, path: String?, onResult: (File?) -> Unit) {
        if (path.isNullOrEmpty()) {
            onResult(null)
            return
        }
        val file = File(path)
        if (file.exists()) {
            onResult(file)
            return
        }
        onResult(try {
            val copy = File(context.cacheDir, "picture_${System.currentTimeMillis()}.jpg")
            context.contentResolver.openInputStream(Uri.parse(path))?.use { input ->
                copy.outputStream().use { input.copyTo(it) }
                copy
            }
        } catch (e: Exception) {
            null
        })
    }
}
