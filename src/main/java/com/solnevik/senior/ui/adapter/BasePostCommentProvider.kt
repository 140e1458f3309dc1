package com.solnevik.senior.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.TimeFormatter
import com.solnevik.senior.bean.CommentBean

/**
 * One row of the comment list: the author row (avatar, name, time, likes) shared by every comment
 * type, and the type's own content view (getContetView) inside fl_comment_content. A tap on the
 * likes reports (1, position) and a tap on the avatar (2, position) to the list's click function.
 */
abstract class BasePostCommentProvider(private val function: (type: Int, pos: Int) -> Unit) :
    BaseItemProvider<CommentBean>() {

    init {
        addChildClickViewIds(R.id.tv_comment_praise, R.id.iv_comment_avatar)
    }

    abstract fun getContetView(): View

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<FrameLayout>(R.id.fl_comment_content).addView(getContetView())
    }

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        Glide.with(helper.itemView).load(item.avatar).placeholder(R.drawable.ic_default_avatar)
            .into(helper.getView<ImageView>(R.id.iv_comment_avatar))
        helper.setText(R.id.tv_comment_name, item.nickname)
        helper.setText(R.id.tv_comment_time, TimeFormatter.format(item.createTime))
        showPraise(helper, item)
    }

    override fun convert(helper: BaseViewHolder, item: CommentBean, payloads: List<Any>) {
        if (payloads.contains(PAYLOAD_PRAISE)) showPraise(helper, item)
    }

    private fun showPraise(helper: BaseViewHolder, item: CommentBean) {
        helper.getView<TextView>(R.id.tv_comment_praise).apply {
            text = if (item.isPraised) "已赞 ${item.praised}" else "赞 ${item.praised}"
            isSelected = item.isPraised
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: CommentBean, position: Int) {
        when (view.id) {
            R.id.tv_comment_praise -> function(1, position)
            R.id.iv_comment_avatar -> function(2, position)
        }
    }

    companion object {
        /** The payload ItemCommentFragment sends after a like: rebind the like count only. */
        const val PAYLOAD_PRAISE = 200
    }
}
