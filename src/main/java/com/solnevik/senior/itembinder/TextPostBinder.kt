package com.solnevik.senior.itembinder

import android.view.ViewGroup
import com.solnevik.senior.bean.Post

/**
 * A post of text only (also the web activity post, type 10): header, text, topic and bottom bar.
 */
open class TextPostBinder(private val onOperate: (Int, Post, Int) -> Unit) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = BaseRemotePostViewHolder(parent, onOperate)
}
