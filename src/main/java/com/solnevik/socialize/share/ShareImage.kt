package com.solnevik.socialize.share

import android.content.Context
import com.umeng.socialize.media.UMImage
import java.io.File

/** An image, by web address (http...) or by local file path. */
class ShareImage(private val context: Context, private val image: String) : ShareMedia() {
    override fun toUmeng(): UMImage =
        if (image.startsWith("http")) UMImage(context, image) else UMImage(context, File(image))
}
