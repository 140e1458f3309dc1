package com.solnevik.senior.utils.unsafe

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.solnevik.senior.R

/**
 * Image loading for lists and screens, through Glide. The first argument of each call ties the
 * request to a view's or context's lifetime; radius arguments are corner radii in px (0 = square).
 * A model is what Glide loads: a URL or path string, a drawable, a resource id.
 */
object ImageLoader {

    val instance: ImageLoader
        get() = this

    /** Centre-cropped into [target] with rounded corners. */
    @JvmStatic
    fun load(view: View, model: Any?, target: ImageView, radius: Int) {
        rounded(Glide.with(view).load(model), radius).into(target)
    }

    /** As [load], with [placeholder] shown while loading and when it fails. */
    @JvmStatic
    fun load(view: View, model: Any?, target: ImageView, @DrawableRes placeholder: Int, radius: Int) {
        rounded(Glide.with(view).load(model), radius).placeholder(placeholder).error(placeholder).into(target)
    }

    /** As the view's scale type shows it. */
    @JvmStatic
    fun load(context: Context, model: Any?, target: ImageView) {
        Glide.with(context).load(model).into(target)
    }

    @JvmStatic
    fun loadImage(view: View, model: Any?, target: ImageView, radius: Int) = load(view, model, target, radius)

    @JvmStatic
    fun loadImage(context: Context, model: Any?, target: ImageView) = load(context, model, target)

    @JvmStatic
    fun loadRounded(view: View, model: Any?, target: ImageView, radius: Int) = load(view, model, target, radius)

    @JvmStatic
    fun loadRoundedImage(view: View, model: Any?, target: ImageView, radius: Int) = load(view, model, target, radius)

    /** A round avatar; the default avatar while loading, on failure and for no URL. */
    @JvmStatic
    fun loadAvatar(context: Context, model: Any?, target: ImageView) {
        Glide.with(context).load(model).circleCrop()
            .placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar)
            .fallback(R.drawable.ic_default_avatar).into(target)
    }

    @JvmStatic
    fun loadCircle(context: Context, model: Any?, target: ImageView) = loadAvatar(context, model, target)

    @JvmStatic
    fun loadHead(context: Context, model: Any?, target: ImageView) = loadAvatar(context, model, target)

    /**
     * The whole image with rounded corners; [target] keeps its width and takes the height that
     * keeps the image's aspect ratio.
     */
    @JvmStatic
    fun loadImageFitWidth(context: Context, model: Any?, target: ImageView, radius: Int) {
        val request = Glide.with(context).load(model)
        (if (radius > 0) request.transform(RoundedCorners(radius)) else request)
            .into(object : CustomViewTarget<ImageView, Drawable>(target) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (resource.intrinsicWidth > 0 && view.width > 0) {
                        view.layoutParams.height = view.width * resource.intrinsicHeight / resource.intrinsicWidth
                        view.requestLayout()
                    }
                    view.setImageDrawable(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    view.setImageDrawable(errorDrawable)
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    view.setImageDrawable(placeholder)
                }
            })
    }

    /**
     * Plays the animated drawable [resId] (GIF or animated WebP) once in [target], then calls
     * [onEnd]. A still image or a failed load calls [onEnd] at once.
     */
    @JvmStatic
    fun load(@DrawableRes resId: Int, target: ImageView, onEnd: () -> Unit) {
        Glide.with(target).load(resId).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, t: Target<Drawable>?, isFirstResource: Boolean
            ): Boolean {
                target.post { onEnd() }
                return false
            }

            override fun onResourceReady(
                resource: Drawable?, model: Any?, t: Target<Drawable>?, dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                when (resource) {
                    is GifDrawable -> resource.setLoopCount(1)
                    is WebpDrawable -> resource.loopCount = 1
                }
                if (resource is Animatable2Compat) {
                    resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            resource.unregisterAnimationCallback(this)
                            onEnd()
                        }
                    })
                } else {
                    target.post { onEnd() }
                }
                return false
            }
        }).into(target)
    }

    private fun rounded(request: RequestBuilder<Drawable>, radius: Int): RequestBuilder<Drawable> =
        if (radius > 0) request.transform(CenterCrop(), RoundedCorners(radius)) else request.centerCrop()
}
