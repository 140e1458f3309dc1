/*
 * Supplies a list binder for video posts whose holder draws a card sized from the screen width,
 * with a cover image, a play icon and a play-count tag. createViewHolder passes the onOperate
 * callback on to a ViewHolder. createItemView builds the card in code and gives two children the
 * ids that bindPost later looks up, so both methods must keep those ids in step. bindPost loads
 * the cover with Glide and fills in the play count.
 */
package com.solnevik.senior.itembinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

open class PostVideoBinder(
    private val onOperate: (Int, Post, Int) -> Unit
) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder {
        return ViewHolder(parent, onOperate)
    }

    class ViewHolder(parent: ViewGroup, onOperate: (Int, Post, Int) -> Unit) :
        BaseRemotePostViewHolder(parent, onOperate) {

        override fun createItemView(): View {
            // Both sides scale the screen width less 30, so the card is three quarters as wide as
            // it is tall. With a 1080 px screen and dp2px(30) returning 90, it is
            // round(990*0.66)=653 by round(990*0.88)=871 pixels. The 30 subtracted matches the two
            // 15 margins set below.
            val w = ((ScreenUtils.getScreenWidth(App.instance()) - (CoolKtxUtils.dp2px(30))) * 0.66f).roundToInt()
            val h = ((ScreenUtils.getScreenWidth(App.instance()) - (CoolKtxUtils.dp2px(30))) * 0.88f).roundToInt()
            val fl = FrameLayout(App.instance())
            val fl1 = FrameLayout.LayoutParams(w, h)
            fl1.marginStart = CoolKtxUtils.dp2px(15)
            fl1.marginEnd = CoolKtxUtils.dp2px(15)
            fl1.gravity = Gravity.LEFT
            fl.layoutParams = fl1
            val iv = ImageView(App.instance())
            iv.id = R.id.iv_post_item_content
            iv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            val iv1 = ImageView(App.instance())
            iv1.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            (iv1.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
            iv1.setImageResource(R.drawable.ic_video_play)
            val view = View(App.instance())
            view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            view.setBackgroundResource(R.drawable.bg_round_white_5)
            val tagView =
                LayoutInflater.from(App.instance()).inflate(R.layout.layout_album_video_tag, fl, false)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
            tagView.layoutParams = lp
            // bindPost reads this view as a ConstraintLayout, so the root of
            // layout_album_video_tag must be one and must hold tv_play_count and tv_post_tag.
            tagView.id = R.id.iv_post_item_tag
            // Children are added in drawing order: the cover at the bottom, then the full-size
            // view with the rounded background, then the centred play icon, and the bottom-right
            // tag on top.
            fl.addView(iv)
            fl.addView(view)
            fl.addView(iv1)
            fl.addView(tagView)
            return fl
        }

        override fun bindPost(post: Post) {
            val ivContent = itemView.findViewById<ImageView>(R.id.iv_post_item_content)
            val ivTag: ConstraintLayout = itemView.findViewById(R.id.iv_post_item_tag)
            val manager: RequestManager = Glide.with(itemView.context)
            // Without a preview image, use the first video frame as the cover
            manager
                .load(if (post.preview.isNullOrEmpty()) post.mediaContent[0] as String + "?vframe/jpg/offset/0" else post.preview)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop()
                    .error(R.drawable.shape_gray_rect_5_placeholder)
                    .placeholder(R.drawable.shape_gray_rect_5_placeholder))
                .into(ivContent)
            val tvPlayCount = ivTag.findViewById<TextView>(R.id.tv_play_count)
            tvPlayCount.text = "${post.viewed}次播放"
            val tvTag = ivTag.findViewById<TextView>(R.id.tv_post_tag)
            // The post tag is always hidden on this card, so only the play count shows.
            tvTag.visibility = View.GONE
        }
    }
}
