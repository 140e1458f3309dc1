/*
 * Binds the promotion card directly on ItemViewBinder: header, text and first image. The header's
 * close button is wired once at creation to call onRemove with the position at the time of the
 * tap. Every bind also sends an analytics report tagged with fromType.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.widgt.PostHeaderView

/**
 * The promotion card (type 9): an ad-tagged header whose close button hands the row to onRemove,
 * the text and the first picture. fromType is the list's page, for the exposure report.
 */
open class Type9PostBinder(private val fromType: Int, private val onRemove: (Int) -> Unit) :
    ItemViewBinder<Post, Type9PostBinder.ViewHolder>() {

    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_type9_post, parent, false))

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(parent)
        /**
         * This is set here rather than in bind, and it reads adapterPosition on tap, so it
         * reflects moves; the position is -1 if the row is already gone.
         */
        holder.itemView.findViewById<PostHeaderView>(R.id.header_view).onCloseAdClick { onRemove(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Post) {
        holder.itemView.findViewById<PostHeaderView>(R.id.header_view).run {
            setAvatar(item.avatar)
            setTitle(item.nickname)
            showRight(3, "")
        }
        holder.itemView.findViewById<TextView>(R.id.tv_card_text).text = item.textContent
        val iv = holder.itemView.findViewById<ImageView>(R.id.iv_card_image)
        // With no media, the load receives null.
        Glide.with(iv).load(item.mediaContent.firstOrNull()).into(iv)
        // This runs on every bind, so a row scrolled back into view reports again.
        Analytics.postPraisePoints(Analytics.TYPE_COMMENT, fromType, item)
    }
}
