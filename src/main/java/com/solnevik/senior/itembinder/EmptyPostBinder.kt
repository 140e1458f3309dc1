/*
 * Closes a post list with a fixed text row. The row is built in code and needs no data from the
 * item.
 */
package com.solnevik.senior.itembinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.bean.Post

/**
 * The "no more posts" footer (type -1) that InvitationListView.showListNoMore appends.
 */
open class EmptyPostBinder : ItemViewBinder<Post, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, CoolKtxUtils.dp2px(48))
            gravity = Gravity.CENTER
            text = "没有更多了"
        }) {}

    /**
     * Nothing to bind: the text never changes and the item is ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Post) {}
}
