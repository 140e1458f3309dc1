/*
 * Inflates the voice comment layout and strips it down once at creation. On each bind it fills the
 * header, the three texts and either a thumbnail or a text-only label from one Comment. The
 * thumbnail url is chosen from postMediaContent first and preview second.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.Comment
import com.solnevik.senior.utils.DateUtils
import com.solnevik.senior.utils.ImageLoaderHolder
import com.solnevik.senior.widgt.PostHeaderView

/**
 * A received text comment: who wrote it, the text, and the commented post (thumbnail or text);
 * tapping the post calls [onItemClick] with its id and type. Uses the voice row's layout with the
 * voice button hidden.
 */
class ReceivedCommentTextViewBinder(
    private val onItemClick: (postId: String, type: Int) -> Unit
) : ItemViewBinder<Comment, ReceivedCommentTextViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_received_comment_voice, parent, false).also {
            /**
             * Both buttons are hidden only here; no bind shows them again, so recycled rows stay
             * without them.
             */
            it.findViewById<ImageView>(R.id.iv_exit).isGone = true
            it.findViewById<ImageView>(R.id.iv_voice_play).isGone = true
        })

    override fun onBindViewHolder(holder: ViewHolder, item: Comment) {
        holder.itemView.apply {
            findViewById<PostHeaderView>(R.id.header_new).apply {
                setAvatar(item.commentUserAvatar)
                setTitle(item.commentUserNickname)
                // createTime is parsed with DEFAULT_PATTERN and shown as month-day hour:minute,
                // for example "03-07 14:05".
                showRight(4, DateUtils.format(DateUtils.parse(item.createTime, DateUtils.DEFAULT_PATTERN), "MM-dd HH:mm"))
            }
            findViewById<TextView>(R.id.tv_nick_name).text = item.nickname
            findViewById<TextView>(R.id.tv_comment).text = item.content
            findViewById<TextView>(R.id.tv_content).text = item.textContent
            val cover = findViewById<ImageView>(R.id.iv_avatar_comment)
            val media = item.postMediaContent
            // With neither a preview nor media, the text-only label shows instead of a thumbnail.
            if (item.preview.isEmpty() && media.isEmpty()) {
                findViewById<TextView>(R.id.tv_just_text).isVisible = true
            } else {
                // The label becomes invisible rather than gone, so it keeps its space while the
                // thumbnail shows.
                findViewById<TextView>(R.id.tv_just_text).isInvisible = true
                // Media wins over preview, which is used only when media is empty. For postType 1
                // or 4, the first media url gets the first-frame JPEG query, so "v.mp4" becomes
                // "v.mp4?vframe/jpg/offset/0"; other types use the url as is.
                val url = when {
                    media.isEmpty() -> item.preview
                    item.postType == 1 || item.postType == 4 -> media[0] + "?vframe/jpg/offset/0"
                    else -> media[0]
                }
                ImageLoaderHolder.loadImage(cover, url, cover, R.drawable.empty_112, CoolKtxUtils.dp2px(5))
            }
            // The listener is replaced on each bind, so a recycled row reports the post it now
            // shows.
            findViewById<View>(R.id.comment_container).setOnClickListener {
                onItemClick(item.postId, item.postType)
            }
        }
    }
}
