/*
 * Shows a list of image URLs in a RecyclerView and resizes each ImageView's height so the picture
 * keeps its aspect ratio at the view's current width. onBindViewHolder passes each URL to
 * loadIntoUseFitWidth. That method's Glide listener sets the height once the drawable is ready and
 * reports the padded height through totalHeight. Clicks are forwarded to imageOpertor with the
 * whole list and the bound position, so the owner must assign imageOpertor before any item can be
 * clicked.
 */
package com.solnevik.senior.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solnevik.senior.R

/**
 * totalHeight is invoked once per successful image load with that row's padded height, so a caller
 * may receive it several times and in any order.
 */
class PictureAdapter(
    var context: Context,
    var data: MutableList<String>,
    val totalHeight: (Int) -> Unit
) : RecyclerView.Adapter<PictureAdapter.MyViewHolder>() {

    private var height: Int = 0

    interface ImageOpertor {
        fun onImageClick(data: MutableList<String>, position: Int)
    }

    /**
     * The first click throws UninitializedPropertyAccessException if this has not been assigned.
     */
    lateinit var imageOpertor: ImageOpertor

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.image)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.imageview, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The same drawable is used for both the placeholder and the error image.
        loadIntoUseFitWidth(
            context,
            data[position],
            R.drawable.ic_placeholder_error,
            holder.imageView,
            position == data.lastIndex
        )
        // The position is captured at bind time, and the full list is passed so the receiver can
        // index into it.
        holder.imageView.setOnClickListener {
            imageOpertor.onImageClick(data, position)
        }
    }

    /**
     * 按控件宽度等比缩放图片高度
     *
     * @param imageUrl
     * @param errorImageId
     * @param imageView
     */
    fun loadIntoUseFitWidth(
        context: Context?,
        imageUrl: String?,
        errorImageId: Int,
        imageView: ImageView?,
        isLast: Boolean
    ) {
        // Glide.with needs a non-null context, so a null here throws before any request is built.
        val requestBuilder = Glide.with(context!!)
            .load(
                imageUrl
            ).listener(object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {


                    if (imageView == null) {
                        return false
                    }
                    // FIT_XY stretches the drawable to fill the view, which only keeps the image's
                    // proportions once the height is set below.
                    if (imageView.scaleType != ImageView.ScaleType.FIT_XY) {
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                    }
                    val layoutParams: ViewGroup.LayoutParams = imageView.layoutParams
                    val width: Int = imageView.width - imageView.paddingLeft - imageView.paddingRight

                    // For example, a content width of 600 and a 300×200 drawable give a factor of
                    // 2.0 and a height of 400. With 8 px top and bottom padding, the new layout
                    // height is 416.
                    val factor = width / drawable!!.intrinsicWidth.toFloat()
                    val height = Math.round((drawable.intrinsicHeight * factor))
                    layoutParams.height = height + imageView.paddingTop + imageView.paddingBottom

                    imageView.layoutParams = layoutParams
                    totalHeight.invoke(height + imageView.paddingTop + imageView.paddingBottom)
                    // Returning false lets Glide still place the drawable into the target, after
                    // the size change.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide show the error drawable as usual.
                    return false
                }


            })
            .placeholder(errorImageId)
            .error(errorImageId)
        // A null imageView throws here, so the null check in the listener is reached only with a
        // non-null view.
        requestBuilder.into(imageView!!)
    }
}
