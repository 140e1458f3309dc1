/*
 * Fills the user-page header from a Post: background, circular avatar, name, sex icon, three
 * counters, and the follow button's text and background. The background falls back to a default
 * picture when headerBg is empty or fails to load. The follow button and the menu are hidden when
 * the post's userId matches the signed-in user's, and both buttons report to onMoreMenuListener
 * with their type code and the item.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.BigNumberView

/**
 * The header of another user's page (postType -3): background, avatar, nickname, sex, likes /
 * follows / fans and my follow state. The follow button calls [onMoreMenuListener] with
 * [TYPE_FOCUS], the menu with [TYPE_MORE]; on your own page both are hidden.
 */
class UserHeaderBinder(private val onMoreMenuListener: (Int, Post) -> Unit) :
    ItemViewBinder<Post, UserHeaderBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_user_header, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Post) {
        holder.itemView.apply {
            val bg = findViewById<ImageView>(R.id.iv_user_header_bg)
            // An empty headerBg uses the default picture without any load; a failing URL falls
            // back to the same picture through error().
            if (item.headerBg.isEmpty()) {
                bg.setImageResource(R.drawable.icon_user_default_bg)
            } else {
                Glide.with(bg).load(item.headerBg).error(R.drawable.icon_user_default_bg).into(bg)
            }
            ImageLoader.loadCircle(context, item.avatar, findViewById(R.id.iv_user_header_avatar))
            findViewById<TextView>(R.id.tv_user_header_name).text = item.nickname
            findViewById<ImageView>(R.id.iv_user_header_sex)
                .setImageResource(if (item.headerSex == 0) R.drawable.icon_male else R.drawable.icon_female)
            findViewById<BigNumberView>(R.id.tv_user_header_praised).setNumber(item.headerPraised, suffix = " 获赞")
            findViewById<BigNumberView>(R.id.tv_user_header_attention).setNumber(item.headerAttention, suffix = " 关注")
            findViewById<BigNumberView>(R.id.tv_user_header_fans).setNumber(item.headerFans, suffix = " 粉丝")
            val focus = findViewById<TextView>(R.id.tv_user_header_focus)
            val more = findViewById<View>(R.id.iv_user_header_more)
            // Visibility is set in both directions on every bind, so a recycled holder does not
            // keep another user's state.
            val self = item.userId == UserManager.getInstance().getUserId()
            focus.visibility = if (self) View.GONE else View.VISIBLE
            more.visibility = if (self) View.GONE else View.VISIBLE
            // 1 means followed and 2 means mutual; any other value shows the unfollowed style.
            when (item.focusState) {
                1 -> {
                    focus.text = "已关注"
                    focus.setBackgroundResource(R.drawable.shape_has_focused_bg)
                }
                2 -> {
                    focus.text = "相互关注"
                    focus.setBackgroundResource(R.drawable.shape_both_focus_bg)
                }
                else -> {
                    focus.text = "+关注"
                    focus.setBackgroundResource(R.drawable.shape_no_focus_bg)
                }
            }
            // The listeners are reset on every bind so they capture the current item.
            focus.setOnClickListener { onMoreMenuListener(TYPE_FOCUS, item) }
            more.setOnClickListener { onMoreMenuListener(TYPE_MORE, item) }
        }
    }

    companion object {
        /**
         * These are the action codes passed to onMoreMenuListener, which uses them to tell the two
         * buttons apart.
         */
        const val TYPE_FOCUS = 8
        const val TYPE_MORE = 9
    }
}
