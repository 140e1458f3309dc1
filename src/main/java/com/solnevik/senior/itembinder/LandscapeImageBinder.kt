package com.solnevik.senior.itembinder

import android.view.ViewGroup
import com.solnevik.senior.bean.Post

/**
 * A picture post with one wide picture: the tile spans the screen less 30dp, its height 57% of that.
 */
open class LandscapeImageBinder(private val onOperate: (Int, Post, Int) -> Unit) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder =
        PortraitImagePostBinder.ViewHolder(parent, onOperate, 1f, 0.57f)
}
