/*
 * Binds the rows of a following or followers list: nickname, signature, avatar with pendant, and a
 * follow button whose text, background and color reflect the follow state. Clicks on the follow
 * button are registered as child clicks for the host adapter's listener.
 */
package com.solnevik.senior.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.FocusFansBean
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.AvatarPendantView

class UserFocusFansAdapter(data: MutableList<FocusFansBean>?) : BaseQuickAdapter<FocusFansBean, BaseViewHolder>(
        R.layout.item_home_focus_nobody, data) {
    init {
        addChildClickViewIds(R.id.tv_focus_right_now)
    }

    override fun convert(helper: BaseViewHolder, item: FocusFansBean) {
        helper.setText(R.id.tv_user_nickname, item.nickname)
        // A null or empty signature shows a default line instead.
        helper.setText(R.id.tv_user_intro, if (item.signature.isNullOrEmpty()) "TA什么都没有留下～～" else item.signature)//个性签名
        helper.getView<AvatarPendantView>(R.id.avatar_container).setPendant(item.userId)
        val focusName = helper.getView<TextView>(R.id.tv_focus_right_now)
         // The state returned by FocusPraiseManager for this user, given the item's own state, is
         // written back to the item, so later binds start from the reconciled value.
         item.state = FocusPraiseManager.getInstance().getFocusState(item.userId, item.state)
        when (item.state) {
            // State 1 shows already followed and state 2 shows mutual following, both in grey. Any
            // other value shows the +follow button in the topic color.
            1 -> {
                focusName.text = "已关注"
                focusName.setBackgroundResource(R.drawable.shape_has_focused_bg)
                focusName.setTextColor(focusName.resources.getColor(R.color.text_999999))
            }
            2 -> {
                focusName.text = "相互关注"
                focusName.setBackgroundResource(R.drawable.shape_both_focus_bg)
                focusName.setTextColor(focusName.resources.getColor(R.color.text_999999))
            }
            else -> {
                focusName.text = "+关注"
                focusName.setBackgroundResource(R.drawable.shape_no_focus_bg)
                focusName.setTextColor(focusName.resources.getColor(R.color.home_topic_color))
            }
        }

        ImageLoader.load(context, item.avatar, helper.getView(R.id.iv_user_img))
        addChildClickViewIds(R.id.tv_focus_right_now)
    }
}
