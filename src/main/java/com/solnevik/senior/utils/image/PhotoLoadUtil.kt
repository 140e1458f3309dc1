package com.solnevik.senior.utils.image

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.solnevik.senior.utils.unsafe.ImageLoader

/**
 * Profile pictures: the avatar as a circle, the background with rounded corners (URL or local file).
 */
object PhotoLoadUtil {

    fun loadImage(context: Context, model: String?, target: ImageView) =
        ImageLoader.loadCircle(context, model, target)

    fun loadRoundImage(view: View, model: String?, target: ImageView, radius: Int) =
        ImageLoader.load(view, model, target, radius)
}
