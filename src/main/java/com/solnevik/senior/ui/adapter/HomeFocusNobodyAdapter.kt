/*
 * Binds recommended users to item_home_focus_nobody: nickname, signature or a placeholder,
 * recommend tag, avatar pendant, avatar image, and a follow button whose text, colour and
 * background come from the item's focusState. The adapter only draws that state. Button taps go to
 * whoever listens for child clicks, and that listener decides what a tap does.
 */
package com.solnevik.senior.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.FocusPostBean
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.AvatarPendantView

/**
 * Recommended users, each with a follow button.
 */
class HomeFocusNobodyAdapter(list: MutableList<FocusPostBean.RecUser>?) :
    BaseQuickAdapter<FocusPostBean.RecUser, BaseViewHolder>(
        R.layout.item_home_focus_nobody,
        list
    ) {

    init {
        // Follow button taps reach the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_focus_right_now)
    }

    override fun convert(holder: BaseViewHolder, item: FocusPostBean.RecUser) {
        holder.setText(R.id.tv_user_nickname, item.nickname)
        // An empty or null signature shows a placeholder line.
        holder.setText(R.id.tv_user_intro, if (item.signature.isNullOrEmpty()) "TA什么都没有留下～～" else item.signature)
        // The tag is shown or hidden on each bind, so a recycled row never keeps the previous
        // user's tag.
        holder.setVisible(R.id.iv_recommend_tag, item.isRec)
        // The pendant is looked up by the user's id, not taken from the item's own fields.
        holder.getView<AvatarPendantView>(R.id.avatar_container).setPendant(item.userId)
        // 0 means not followed, 1 means followed, 2 means mutual follow. Any other value leaves
        // the button's text, color and background untouched.
        when (item.focusState) {
            0 -> {
                holder.setText(R.id.tv_focus_right_now, "+关注")
                holder.setTextColor(R.id.tv_focus_right_now, context.resources.getColor(R.color.home_topic_color))
                holder.setBackgroundResource(R.id.tv_focus_right_now, R.drawable.shape_no_focus_bg)
            }
            1 -> {
                holder.setText(R.id.tv_focus_right_now, "已关注")
                holder.setTextColor(R.id.tv_focus_right_now, context.resources.getColor(R.color.text_999999))
                holder.setBackgroundResource(R.id.tv_focus_right_now, R.drawable.shape_has_focused_bg)
            }

            2 -> {
                holder.setText(R.id.tv_focus_right_now, "相互关注")
                holder.setTextColor(R.id.tv_focus_right_now, context.resources.getColor(R.color.text_999999))
                holder.setBackgroundResource(R.id.tv_focus_right_now, R.drawable.shape_both_focus_bg)
            }


        }
        // The avatar is loaded on every bind, so a recycled row gets the current user's picture.
        ImageLoader.load(context, item.avatar, holder.getView<ImageView>(R.id.iv_user_img))
    }
}
