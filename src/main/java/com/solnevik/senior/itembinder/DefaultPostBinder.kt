package com.solnevik.senior.itembinder

import android.view.ViewGroup
import com.solnevik.senior.bean.Post

/**
 * Posts no other binder takes (a picture post without pictures, unknown types): the card with
 * header, text and bottom bar. Lists that pass no onOperate get a card whose taps do nothing.
 */
open class DefaultPostBinder(private val onOperate: (Int, Post, Int) -> Unit = { _, _, _ -> }) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = BaseRemotePostViewHolder(parent, onOperate)
}
