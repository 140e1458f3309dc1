/*
 * Builds the feed item for an album post: a fixed-size slideshow image, a same-sized overlay on
 * top of it, and a bottom-right tag with the play count. createContentView builds the views once
 * per holder and sets the ids that bindData later looks up, so the two must change together.
 * createViewHolder passes onOperate to each holder, which hands it to BaseRemotePostViewHolder.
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
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

open class PostAlbumBinder(private val onOperate: (type: Int, post: Post, pos: Int) -> Unit) :
    BasePostRemoteBinder() {
    class ViewHolder(
        baseView: ViewGroup,
        onOperate: (type: Int, post: Post, pos: Int) -> Unit
    ) : BaseRemotePostViewHolder(baseView, onOperate) {

        override fun createContentView(): View? {
            // Both sizes come from the screen width minus dp2px(30). For example, a 1080 px screen
            // with 90 px of padding leaves 990, so w = round(653.4) = 653 and h = round(871.2) =
            // 871, a 3:4 box.
            val w = ((ScreenUtils.getScreenWidth(App.instance()) - CoolKtxUtils.dp2px(30)) * 0.66F).roundToInt()
            val h = ((ScreenUtils.getScreenWidth(App.instance()) - CoolKtxUtils.dp2px(30)) * 0.88F).roundToInt()
            val frameLayout = FrameLayout(App.instance())
            val tagView = LayoutInflater.from(App.instance())
                .inflate(R.layout.layout_album_video_tag, frameLayout, false).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM or Gravity.RIGHT
                    }
                    id = R.id.iv_post_item_tag
                }
            // Only the height is fixed; the width wraps the children, including the image's left
            // margin.
            frameLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, h)
            val imageView = SlidesImageView(App.instance()).apply {
                layoutParams =
                    FrameLayout.LayoutParams(w, h).apply {
                        // LayoutParams has no such method, so this call goes to the enclosing
                        // image view and sets its background.
                        setBackgroundResource(R.drawable.yjzwt_icon)
                        leftMargin = CoolKtxUtils.dp2px(14)
                    }
                this.scaleType = ImageView.ScaleType.MATRIX
                this.id = R.id.iv_post_item_content
            }
            frameLayout.addView(imageView)
            frameLayout.addView(
                View(App.instance()).apply {
                    // This view has the same size and margin as the image, so it lines up with it
                    // exactly; because it is added after the image, it draws over it.
                    layoutParams =
                        FrameLayout.LayoutParams(w, h).apply {
                            leftMargin = CoolKtxUtils.dp2px(14)
                        }
                    setBackgroundResource(R.drawable.bg_round_white_5)
                })
            // the tag sits above the image and its rounded mask
            frameLayout.addView(tagView)

            return frameLayout
        }

        override fun bindData(post: Post) {
            itemView.run {
                // These ids are set in createContentView, and the root of the tag layout must be a
                // ConstraintLayout for this lookup to work.
                val imageView = findViewById<SlidesImageView>(R.id.iv_post_item_content)
                val tagLayout = findViewById<ConstraintLayout>(R.id.iv_post_item_tag)
                val countTv = tagLayout.findViewById<TextView>(R.id.tv_play_count)
                // For example, viewed 12 shows "12次播放".
                countTv.text = "${post.viewed}次播放"
                val tagTv = tagLayout.findViewById<TextView>(R.id.tv_post_tag)
                tagTv.text = "影集"
                imageView.setData(post.mediaContent)
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder {
        return ViewHolder(parent, onOperate)
    }
}
