/*
 * Binds a received-praise message into a list row: the header shows the praiser's avatar, nickname
 * and praise time, and a thumbnail or text placeholder plus a text summary describe the praised
 * post. The thumbnail comes from the preview when the post has no media; otherwise it comes from
 * the first media entry, with a first-frame suffix for post types 1 and 4. When the post has no
 * text, getFormatString builds a summary from media tags. Clicks on the row and on the header go
 * to the two constructor callbacks.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.dp
import com.solnevik.senior.R
import com.solnevik.senior.bean.Praise
import com.solnevik.senior.utils.DateUtils
import com.solnevik.senior.utils.ImageLoaderHolder
import kotlinx.android.synthetic.main.item_received_praise_for_post.view.*

/**
 * description :接收到的点赞消息
 */
open class ReceivedPraiseBinder(
    private val onItemClick: (id: String, type: Int, pos: Int) -> Unit,
    private val headerClick: (userId: String, avatar: String, nickName: String) -> Unit
) :
    ItemViewBinder<Praise, ReceivedPraiseBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_received_praise_for_post, parent, false)
        // The exit icon is hidden once at creation, so it stays hidden for every later bind of
        // this holder.
        view.findViewById<ImageView>(R.id.iv_exit).isVisible = false
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Praise) {
        holder.itemView.apply {
            header.setAvatar(item.praiseUserAvatar)
            header.setTitle(item.praiseUserNickname)
            // createTime is parsed with DateUtils.DATE_FORMAT and reformatted as month-day
            // hour:minute, so the shown time has no year.
            val dateStr = DateUtils.format(
                DateUtils.parse(item.createTime, DateUtils.DATE_FORMAT),
                "MM-dd HH:mm"
            )
            header.showRight(4, dateStr)
            tv_nick_name.text = item.nickname
            //判断是否有图片
            if (!item.preview.isNullOrEmpty() || !item.postMediaContent.isNullOrEmpty()) {
                // Invisible rather than gone, so the text placeholder keeps its layout space while
                // the image is shown.
                tv_just_text.isInvisible = true
                //没有媒体内容时加载预览图
                if (!item.preview.isNullOrEmpty() && item.postMediaContent.isNullOrEmpty()) {
    ImageLoaderHolder.load(
        iv_avatar_post,
        item.preview,
        iv_avatar_post,
        R.drawable.empty_112, 5.dp
    )
                } else {
                    //视频取首帧
                    if (item.postType == 1 || item.postType == 4) {
        // The appended query asks for a still frame at offset 0 of the video URL, so video posts
        // show their first frame.
        ImageLoaderHolder.load(iv_avatar_post, "${item.postMediaContent[0]}?vframe/jpg/offset/0",  iv_avatar_post, R.drawable.empty_112, 5.dp)

                    } else {
        ImageLoaderHolder.load(iv_avatar_post, item.postMediaContent[0],  iv_avatar_post, R.drawable.empty_112, 5.dp)

                    }
                }
                //既无预览图也无媒体内容
            } else {
                tv_just_text.isVisible = true
            }

            //先填充纯文本
            if (!item.textContent.isNullOrEmpty()) tv_content.text = item.textContent
            //无纯文本，展示媒体内容
            else if (!item.postMediaContent.isNullOrEmpty()) {
                //通过发布类型拼接媒体数据
                tv_content.text = getFormatString(item.postType, item.postMediaContent.size)
            } else tv_content.text = ""
            comment_container.setOnClickListener {
                // adapterPosition is read when the click happens, so the position reflects later
                // inserts or removals above this row.
                onItemClick(item.postId, item.postType, holder.adapterPosition)
            }
            header.setOnClickListener {
                headerClick(item.praiseUserId, item.praiseUserAvatar, item.praiseUserNickname)
            }
        }

    }

    //根据类型拼接内容
    private fun getFormatString(postType: Int, count: Int): String {
        val singleSummary = when (postType) {
            0 -> "[图片]"
            3 -> "[表情]"
            1, 4 -> "[视频]"
            2 -> "[影集]"
            else -> ""
        }
        val tempText = StringBuffer()
        tempText.append(singleSummary)
        // Each extra item adds a tab and the tag again. For example, type 0 with count 3 gives
        // "[图片]\t[图片]\t[图片]", while an unknown type with count 3 gives only two tabs.
        if (count > 1) for (i in 1 until count) tempText.append("\t$singleSummary")
        return tempText.toString()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
