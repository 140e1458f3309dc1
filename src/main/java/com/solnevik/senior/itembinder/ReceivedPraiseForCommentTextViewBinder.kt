/*
 * Binds a Praise item into the voice-comment row layout as a like on a text comment. The liker's
 * avatar, nickname and time go into the PostHeaderView, and the comment shows as "nickname: text"
 * with the name part colored. The post shows as a cover image or, when it has no picture, as a
 * text marker, followed by its text. The voice-only views are hidden once per inflated row, so
 * binding only fills in data and sets the two click callbacks.
 */
package com.solnevik.senior.itembinder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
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
import com.solnevik.senior.bean.Praise
import com.solnevik.senior.utils.DateUtils
import com.solnevik.senior.utils.ImageLoaderHolder
import com.solnevik.senior.widgt.PostHeaderView

/**
 * A like on one of your text comments: who liked it, the comment ("nickname: text") and its post.
 * Uses the voice row's layout with the voice part hidden.
 */
class ReceivedPraiseForCommentTextViewBinder(
    private val onItemClick: (postId: String, type: Int) -> Unit,
    private val headerClick: (userId: String, avatar: String, nickName: String) -> Unit
) : ItemViewBinder<Praise, ReceivedPraiseForCommentTextViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The voice controls are hidden here rather than in bind because no item data affects them,
     * and onBindViewHolder never touches them again.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_received_praise_for_comment_voice, parent, false).also {
            it.findViewById<ImageView>(R.id.iv_exit).isGone = true
            it.findViewById<ImageView>(R.id.iv_voice_play).isGone = true
            it.findViewById<TextView>(R.id.tv_comment_voice).isGone = true
            it.findViewById<TextView>(R.id.tv_publisher).isGone = true
        })

    override fun onBindViewHolder(holder: ViewHolder, item: Praise) {
        holder.itemView.apply {
            val header = findViewById<PostHeaderView>(R.id.header)
            header.setAvatar(item.praiseUserAvatar)
            header.setTitle(item.praiseUserNickname)
            // createTime is parsed with the default pattern and reformatted as month-day
            // hour:minute.
            header.showRight(4, DateUtils.format(DateUtils.parse(item.createTime, DateUtils.DEFAULT_PATTERN), "MM-dd HH:mm"))
            val text = SpannableString(item.commentUserNickname + ": " + item.content)
            // The span's exclusive end is the nickname length + 1, so it colors the nickname and
            // the colon but not the space. For nickname "Ann" it covers indices 0 to 3, which is
            // "Ann:".
            text.setSpan(
                ForegroundColorSpan(Color.parseColor("#F7612C")), 0, item.commentUserNickname.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_comment_praise).text = text
            findViewById<TextView>(R.id.tv_nick_name).text = item.nickname
            val cover = findViewById<ImageView>(R.id.iv_avatar_post_comment)
            val media = item.postMediaContent
            // When there is neither a preview nor media, the text marker is shown and no image is
            // loaded.
            if (item.preview.isEmpty() && media.isEmpty()) {
                findViewById<TextView>(R.id.tv_just_text).isVisible = true
            } else {
                // The marker is made invisible rather than gone, so it still takes up its space in
                // the layout.
                findViewById<TextView>(R.id.tv_just_text).isInvisible = true
                // Media takes priority over the preview. For post types 1 and 4 a suffix is
                // appended to the first media URL, and other types load that URL as it is.
                val url = when {
                    media.isEmpty() -> item.preview
                    item.postType == 1 || item.postType == 4 -> media[0] + "?vframe/jpg/offset/0"
                    else -> media[0]
                }
                ImageLoaderHolder.loadImage(cover, url, cover, R.drawable.empty_112, CoolKtxUtils.dp2px(5))
            }
            findViewById<TextView>(R.id.tv_content).text = item.textContent
            findViewById<View>(R.id.comment_container).setOnClickListener {
                onItemClick(item.postId, item.postType)
            }
            header.setOnClickListener {
                headerClick(item.praiseUserId, item.praiseUserAvatar, item.praiseUserNickname)
            }
        }
    }
}
