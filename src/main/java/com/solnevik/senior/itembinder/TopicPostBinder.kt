/*
 * Extends the shared remote-post holder with one extra view: a padded, gray-backed link TextView.
 * Its click sends operate(7), and its text is the post's first repost link.
 */
package com.solnevik.senior.itembinder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post

/**
 * A repost of an article (type 5): the link row under the text opens it (action 7).
 */
open class TopicPostBinder(private val itemClick: (Int, Post, Int) -> Unit) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = ViewHolder(parent, itemClick)

    class ViewHolder(parent: ViewGroup, onOperate: (Int, Post, Int) -> Unit) : BaseRemotePostViewHolder(parent, onOperate) {

        init {
            // The link view is looked up by the id assigned to it in createItemView.
            itemView.findViewById<TextView>(R.id.tv_repost_link).setOnClickListener { operate(7) }
        }

        override fun createItemView(): View = TextView(App.instance()).apply {
            id = R.id.tv_repost_link
            val pad = CoolKtxUtils.dp2px(15)
            setPadding(pad, pad / 2, pad, pad / 2)
            setBackgroundResource(R.drawable.shape_gray_rect_5_placeholder)
        }

        override fun bind(post: Post) {
            // When repostLink is empty, the view shows an empty string.
            itemView.findViewById<TextView>(R.id.tv_repost_link).text = post.repostLink.firstOrNull() ?: ""
        }
    }
}
