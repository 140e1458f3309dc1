/*
 * Binds comments of view type 0 to item_comment: the base post-comment provider binds its part
 * first, then the comment text is set; the callback passed in goes straight to that base.
 */
package com.solnevik.senior.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.CommentBean

/**
 * A text comment (type 0): the author row and the comment text.
 */
class CommentTextProvider(function: (type: Int, pos: Int) -> Unit) : BasePostCommentProvider(function) {

    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.item_comment

    /**
     * Builds a new TextView carrying the id that convert writes the comment text into.
     */
    override fun getContetView(): View = TextView(context).apply { id = R.id.tv_comment_content }

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        super.convert(helper, item)
        helper.setText(R.id.tv_comment_content, item.content)
    }
}
