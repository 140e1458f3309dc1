/*
 * Binds the invite card: the post's text, plus a button whose listener, set once when the holder
 * is created, calls onInvite.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post

/**
 * The invite card (type 8): its text and a button that runs onInvite.
 */
open class Type8PostBinder(private val onInvite: () -> Unit) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = ViewHolder(parent, onInvite)

    /**
     * The base holder gets a no-op operate callback because the button is the card's only action.
     */
    class ViewHolder(parent: ViewGroup, onInvite: () -> Unit) : BaseRemotePostViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_type8_post, parent, false), { _: Int, _: Post, _: Int -> }
    ) {
        init {
            // onInvite takes no arguments, so the listener needs no data from bind.
            itemView.findViewById<View>(R.id.btn_card).setOnClickListener { onInvite() }
        }

        override fun bind(post: Post, style: Int, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_card_text).text = post.textContent
        }
    }
}
