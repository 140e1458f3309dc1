/*
 * Glide bitmap transformation that shrinks each frame with centerInside to fit the requested size,
 * keeping its aspect ratio and leaving a frame that already fits as it is.
 */
package com.solnevik.senior.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Fits each frame of an animated WebP (the loading spinner of ProgressHUD) inside its target view.
 */
class WebpFrameTransform : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    /**
     * Equality, hashCode and the disk cache key all rest on the fixed ID, so every instance counts
     * as the same transformation and Glide can reuse its cached frames.
     */
    override fun equals(other: Any?): Boolean = other is WebpFrameTransform

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "com.solnevik.senior.utils.WebpFrameTransform"
    }
}
