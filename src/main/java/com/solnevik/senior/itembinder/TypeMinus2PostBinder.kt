/*
 * Shows a fixed, centered text row 36 dp tall. Nothing depends on the post, so bind is empty and
 * onOperate is only passed on to the base.
 */
package com.solnevik.senior.itembinder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.bean.Post

/**
 * The "seen up to here" row (type -2) between the newly loaded posts and the older ones.
 */
open class TypeMinus2PostBinder(private val onOperate: (Int, Post, Int) -> Unit) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = object : BaseRemotePostViewHolder(
        TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, CoolKtxUtils.dp2px(36))
            gravity = Gravity.CENTER
            text = "上次看到这里"
        }, onOperate
    ) {
        // The text is set at creation, so there is nothing to bind.
        override fun bind(post: Post, style: Int, position: Int) {}
    }
}
