/*
 * Binds Post rows whose view holders come from a subclass's createViewHolder, with style, span
 * size and tracking source set beforehand through setters that return the binder for chaining. A
 * full bind passes the post, the style and the adapter position to the holder, then makes an
 * Analytics call. A bind with payloads skips all of that and refreshes only the row's
 * PostBottomView.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.widgt.PostBottomView

abstract class BasePostRemoteBinder : ItemViewBinder<Post, BaseRemotePostViewHolder>() {

    private var holderStyle: Int = 0
    private var trackSource: Int = 0
    private var spanSize: Int = 1

    fun setHolderStyle(holderStyle: Int): BasePostRemoteBinder {
        this.holderStyle = holderStyle
        return this
    }

    /** The columns a row of this binder takes in a grid list. */
    fun setSpanSize(spanSize: Int): BasePostRemoteBinder {
        this.spanSize = spanSize
        return this
    }

    fun setTrackSource(trackSource: Int): BasePostRemoteBinder {
        this.trackSource = trackSource
        return this
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BaseRemotePostViewHolder {
        return createViewHolder(parent)
    }

    abstract fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder

    override fun onBindViewHolder(holder: BaseRemotePostViewHolder, post: Post) {
        // The position comes from the holder at bind time, and the style set through
        // setHolderStyle applies to every row of this binder.
        holder.bind(post, holderStyle, holder.adapterPosition)
        // This runs on every full bind, so a row that scrolls back into view and is rebound makes
        // the call again.
        Analytics.postPraisePoints(1, trackSource, post)
    }

    override fun onBindViewHolder(holder: BaseRemotePostViewHolder, post: Post, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, post)
        } else {
            // partial refresh: only the bottom bar is updated
            holder.itemView.findViewById<PostBottomView>(R.id.bottom_view).apply {
                // The post gets the current layout position before setPost, so the bottom view
                // works with where the row is now.
                post.position = holder.layoutPosition
                setPost(post, holder.getBottomMode(), payloads)
            }
        }
    }
}
