/*
 * Renders a post's share, comment and praise bar. Each bind first replaces the post's praise state
 * and counts with values cached in FocusPraiseManager and writes them back into the Post. A full
 * bind (payloads null) also attaches the shared click listener. Every bind then refreshes the
 * labels, either plays a pending praise animation or sets a static icon, and colours the praise
 * text by login and praise state.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.LargeNumberFormatter
import com.solnevik.senior.utils.PraiseImageView
import com.solnevik.senior.utils.UserSession

class PostBottomView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    init {
        // Inflated with the App instance rather than the view's own context, and attached directly
        // to this layout.
        LayoutInflater.from(App.instance).inflate(R.layout.item_post_bottom_share, this)
    }

    /**
     * A null payloads value means a full bind. Any non-null list is a partial refresh that skips
     * listener wiring.
     */
    fun setPost(post: Post, listener: View.OnClickListener, payloads: List<Any>? = null) {
        val praiseObj = FocusPraiseManager.getInstance().getPraiseObj(post.id, post.isPraised, post.praised)
        // Logged-out users always see the post as unpraised, whatever the cache holds.
        post.isPraised = if (UserSession.instance.isLogin()) {
            praiseObj.getBoolean("praiseState")
        } else {
            false
        }
        // The count comes from the cache even when logged out.
        post.praised = praiseObj.getLong("praiseCount")
        post.commented = FocusPraiseManager.getInstance().getCommentNumber(post.id, post.commented)
        if (payloads == null) {
            findViewById<TextView>(R.id.tv_comment).text =
                if (post.commented == 0L) "评论" else LargeNumberFormatter.formatCount(
                    post.commented
                )
            findViewById<FrameLayout>(R.id.ll_share).setOnClickListener(listener)
            findViewById<FrameLayout>(R.id.ll_comment).setOnClickListener(listener)
            findViewById<TextView>(R.id.tv_praise).text =
                if (post.praised == 0L) "点赞" else LargeNumberFormatter.formatCount(
                    post.praised
                )
            findViewById<FrameLayout>(R.id.fl_praise).setOnClickListener(listener)
            // The icon's selected state reflects the praise only for a logged-in user.
            findViewById<View>(R.id.iv_praise).isSelected = if (UserSession.instance.isLogin()) {
                post.isPraised
            } else false
        }
        // Labels are rewritten outside the payload check, so partial refreshes also show the
        // cached counts.
        findViewById<TextView>(R.id.tv_comment).text =
            if (post.commented != 0L) LargeNumberFormatter.formatCount(
                post.commented
            ) else "评论"
        findViewById<TextView>(R.id.tv_praise).text =
            if (post.praised == 0L) "点赞" else LargeNumberFormatter.formatCount(
                post.praised
            )

        // executePraised is one-shot. It is cleared in the load callback, so a later rebind shows
        // the static icon instead of replaying the animation.
        if (post.executePraised != null) {
            findViewById<PraiseImageView>(R.id.iv_praise).load(post.executePraised!!) {
                findViewById<TextView>(R.id.tv_praise).text =
                    if (post.praised == 0L) "点赞" else LargeNumberFormatter.formatCount(
                        post.praised
                    )
                post.executePraised = null
            }
        } else {
            val resId = if (post.isPraised) R.drawable.ic_home_praise_selected else R.drawable.ic_home_praise_unselected
            findViewById<PraiseImageView>(R.id.iv_praise).setImageResource(resId)
            findViewById<TextView>(R.id.tv_praise).text =
                if (post.praised == 0L) "点赞" else LargeNumberFormatter.formatCount(
                    post.praised
                )
        }
        // The highlight colour is used only when a logged-in user has praised the post. Otherwise
        // the unchecked colour applies.
        if (UserSession.instance.isLogin()) {
            findViewById<TextView>(R.id.tv_praise).setTextColor(resources.getColor(if (post.isPraised) R.color.home_topic_color else R.color.app_btn_text_unchecked_5))
        } else {
            findViewById<TextView>(R.id.tv_praise).setTextColor(resources.getColor(R.color.app_btn_text_unchecked_5))
        }
    }
}
