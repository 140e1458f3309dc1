/*
 * Supplies the paging footer layout and maps each load state to its view within it; the library's
 * base class chooses which one to show.
 */
package com.solnevik.senior.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R

/**
 * The footer of the comment list while paging: loading, more to pull, no more, failed.
 */
class CommentLoadMoreView : BaseLoadMoreView() {
    /**
     * All four state views below must exist in this layout, because each getter looks its view up
     * by id.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.comment_load_more_view, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail)
}
