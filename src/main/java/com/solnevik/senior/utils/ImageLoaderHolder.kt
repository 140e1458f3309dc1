/*
 * Forwards every image-loading call to the Loader object unchanged, so callers using these names
 * and callers using Loader reach one loader. It adds no state or logic of its own.
 */
package com.solnevik.senior.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.solnevik.senior.utils.unsafe.ImageLoader as Loader

/**
 * The image loader as some lists and views reach it: ImageLoaderHolder.load(...),
 * ImageLoaderHolder.instance, ImageLoaderHolder.ImageLoader. The loading is [Loader]'s.
 */
object ImageLoaderHolder {

    /**
     * Both properties return the same Loader object.
     */
    val instance: Loader
        get() = Loader

    val ImageLoader: Loader
        get() = Loader

    @JvmStatic
    fun load(context: Context, model: Any?, target: ImageView) = Loader.load(context, model, target)

    @JvmStatic
    fun load(view: View, model: Any?, target: ImageView, radius: Int) = Loader.load(view, model, target, radius)

    @JvmStatic
    fun load(view: View, model: Any?, target: ImageView, @DrawableRes placeholder: Int, radius: Int) =
        Loader.load(view, model, target, placeholder, radius)

    /**
     * onEnd is passed through to Loader as is.
     */
    @JvmStatic
    fun load(@DrawableRes resId: Int, target: ImageView, onEnd: () -> Unit) = Loader.load(resId, target, onEnd)

    /**
     * Same as the five-argument load; only the name differs.
     */
    @JvmStatic
    fun loadImage(view: View, model: Any?, target: ImageView, @DrawableRes placeholder: Int, radius: Int) =
        Loader.load(view, model, target, placeholder, radius)
}
