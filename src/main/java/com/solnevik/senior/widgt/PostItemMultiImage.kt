/*
 * Shows the pictures of a post as a list of image cells: the adapter makes one cropped ImageView
 * per url, loads it through Glide with a placeholder, and reports taps by adapter position to an
 * optional listener.
 */
package com.solnevik.senior.widgt

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnevik.senior.R

/**
 * The picture grid of a post with several images.
 */
class PostItemMultiImage {

    interface OnImageClickListener {
        fun onImageClick(position: Int)
    }

    /** Square cells, one per image url; a tap reports the cell's position. */
    class MultiImageAdapter(val images: List<String>, private val listener: OnImageClickListener?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each cell is a third of the parent's measured width tall, e.g. 1080 px gives 360 px;
            // before the parent is measured the height falls back to wrap content.
            val size = parent.measuredWidth.takeIf { it > 0 }?.div(3) ?: ViewGroup.LayoutParams.WRAP_CONTENT
            val image = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            Glide.with(image).load(images[position]).placeholder(R.drawable.placeholder_image).into(image)
            // The position is read at tap time, not at bind time, so it follows later moves of the
            // item.
            image.setOnClickListener { listener?.onImageClick(holder.adapterPosition) }
        }

        override fun getItemCount(): Int = images.size
    }
}
