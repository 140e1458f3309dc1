package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.widgt.PostBottomView
import com.solnevik.senior.widgt.PostHeaderView

/**
 * A post card of the feed: author header, text, the content that a subclass builds
 * (createItemView or createContentView), topic tag and bottom bar. Taps go to onOperate with the
 * codes InvitationListView.handleItemAction reads: 0 avatar, 1 comment, 2 share, 3 open,
 * 4 praise, 6 topic, 8 follow. Feed cards build their own view and override bind(post, style, pos).
 */
open class BaseRemotePostViewHolder(view: View, private val onOperate: (Int, Post, Int) -> Unit) :
    RecyclerView.ViewHolder(view) {

    private var post: Post? = null

    constructor(parent: ViewGroup, onOperate: (Int, Post, Int) -> Unit) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.item_base_remote_post, parent, false), onOperate
    ) {
        (createItemView() ?: createContentView())?.let {
            itemView.findViewById<FrameLayout>(R.id.fl_post_content).addView(it)
        }
        val header = itemView.findViewById<PostHeaderView>(R.id.header_view)
        header.onAvatarClick { operate(0) }
        header.onFocusClick { operate(8) }
        itemView.findViewById<View>(R.id.fl_post_content).setOnClickListener { operate(3) }
        itemView.findViewById<View>(R.id.tv_post_text).setOnClickListener { operate(3) }
        itemView.findViewById<View>(R.id.tv_post_topic).setOnClickListener { operate(6) }
    }

    /** Sends the action for the post bound at this row. */
    protected fun operate(type: Int, index: Int = adapterPosition) {
        post?.let { onOperate(type, it, index) }
    }

    open fun createItemView(): View? = null

    open fun createContentView(): View? = null

    open fun bind(post: Post) {}

    open fun bindPost(post: Post) {}

    open fun bindData(post: Post) {}

    /** The bottom bar's listener: share 2, comment 1, praise 4. */
    fun getBottomMode(): View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.ll_share -> operate(2)
            R.id.ll_comment -> operate(1)
            R.id.fl_praise -> operate(4)
        }
    }

    /**
     * style is the list's headerType: 0 shows the follow button, any other value the date only.
     */
    open fun bind(post: Post, style: Int, position: Int) {
        this.post = post
        post.position = position
        itemView.findViewById<PostHeaderView>(R.id.header_view).run {
            setAvatar(post.avatar)
            setTitle(post.nickname)
            setDate(post.createTime)
            when {
                style != 0 || post.userId == UserSession.getInstance().userId -> showRight(7, "")
                post.focusState == 0 -> showRight(1, "")
                else -> showRight(2, "")
            }
        }
        itemView.findViewById<TextView>(R.id.tv_post_text).run {
            text = post.textContent
            visibility = if (post.textContent.isEmpty()) View.GONE else View.VISIBLE
        }
        itemView.findViewById<TextView>(R.id.tv_post_topic).run {
            text = "#${post.topic}"
            visibility = if (post.topic.isEmpty()) View.GONE else View.VISIBLE
        }
        itemView.findViewById<PostBottomView>(R.id.bottom_view).setPost(post, getBottomMode())
        bind(post)
        bindPost(post)
        bindData(post)
    }
}
