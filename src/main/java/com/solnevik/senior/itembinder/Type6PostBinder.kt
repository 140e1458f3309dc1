/*
 * Binds the sign-in card in its own layout. It passes a no-op operate callback to the base holder,
 * since the card's only action is the sign-in button.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post
import com.solnevik.senior.widgt.PunchMoneyView

/**
 * The sign-in card (type 6): its text and the sign-in button, which hands the button and the
 * money view to onPunch.
 */
open class Type6PostBinder(private val onPunch: (TextView, PunchMoneyView) -> Unit) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = ViewHolder(parent, onPunch)

    class ViewHolder(parent: ViewGroup, onPunch: (TextView, PunchMoneyView) -> Unit) : BaseRemotePostViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_type6_post, parent, false), { _: Int, _: Post, _: Int -> }
    ) {
        init {
            val btn = itemView.findViewById<TextView>(R.id.btn_punch)
            // The click passes the button and the money view themselves, so onPunch can update
            // them directly; the listener is set once per holder.
            btn.setOnClickListener { onPunch(btn, itemView.findViewById(R.id.pv_punch)) }
        }

        override fun bind(post: Post, style: Int, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_card_text).text = post.textContent
            // Every bind resets the money view to the not-signed-in state.
            itemView.findViewById<PunchMoneyView>(R.id.pv_punch).setHasPunch(false)
        }
    }
}
