package com.solnevik.senior.utils

import android.media.MediaMetadataRetriever

/** Reads facts about a video file. */
object VideoUtils {
    class VideoInfo(val width: Int, val height: Int)

    /** Width and height of the video at [path], or null when it can't be read as a video. */
    fun getVideoInfo(path: String): VideoInfo? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
            if (width == null || height == null || width <= 0 || height <= 0) null else VideoInfo(width, height)
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }
}
