/*
 * Shows up to three album thumbnails from the post's mediaContent, along with a text giving the
 * photo count. On tap it builds a LocalAlbumBean from the post and passes it to onPublish with the
 * holder's current position.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solnevik.senior.R
import com.solnevik.senior.bean.LocalAlbumBean
import com.solnevik.senior.bean.Post

/**
 * The local album card (type 7): the first three photos of the day the list put into the post
 * (createTime = the day, mediaContent = the photos) and a button that hands that album to onPublish.
 */
open class Type7PostBinder(private val onPublish: (Int, LocalAlbumBean) -> Unit) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = ViewHolder(parent, onPublish)

    class ViewHolder(parent: ViewGroup, private val onPublish: (Int, LocalAlbumBean) -> Unit) : BaseRemotePostViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_type7_post, parent, false), { _: Int, _: Post, _: Int -> }
    ) {
        // These are the thumbnail slots in order; slot i shows mediaContent[i].
        private val images = listOf(R.id.iv_album_1, R.id.iv_album_2, R.id.iv_album_3)

        override fun bind(post: Post, style: Int, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_card_text).text = "${post.mediaContent.size}张照片可以做成影集"
            images.forEachIndexed { i, id ->
                val iv = itemView.findViewById<ImageView>(id)
                val path = post.mediaContent.getOrNull(i)
                // Slots without a photo become invisible but keep their space; with two photos,
                // only the third slot is hidden.
                iv.visibility = if (path == null) View.INVISIBLE else View.VISIBLE
                if (path != null) Glide.with(iv).load(path).into(iv)
            }
            itemView.findViewById<View>(R.id.btn_card).setOnClickListener {
                // createTime is read as a number, and 0 is used if it does not parse. The photo
                // list is copied, so the receiver can change it without affecting the post's list.
                onPublish(adapterPosition, LocalAlbumBean(post.createTime.toLongOrNull() ?: 0L, post.mediaContent.toMutableList()))
            }
        }
    }
}
