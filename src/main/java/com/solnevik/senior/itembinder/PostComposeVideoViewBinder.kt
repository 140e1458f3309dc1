/*
 * Builds and fills a portrait card for a video post in a list. The holder creates its whole view
 * tree in code, sized from the screen width, and `bind` later fills it with a cover image, a play
 * count and a tag label. `createItemView` gives the cover `ImageView` and the inflated tag layout
 * the ids that `bind` looks up with `findViewById`, so those ids and the inflated layout's inner
 * `TextView` ids must stay in step. The binder only creates holders, passing its operate callback
 * through unchanged.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.solnevik.coolktx.dp
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

open class PostComposeVideoViewBinder(
    private val onOperate: (type: Int, post: Post, pos: Int) -> Unit
) : BasePostRemoteBinder() {

    inner class PostComposeVideoViewHolder(
        parent: ViewGroup,
        onOperate: (type: Int, post: Post, pos: Int) -> Unit
    ) : BaseRemotePostViewHolder(parent, onOperate) {
        override fun createItemView(): View {
            // Both sides come from the screen width minus 30dp, which matches the 15dp start and
            // end margins, so the card keeps a 3:4 ratio (0.66 / 0.88). Example: a 990px usable
            // width gives 653px wide and 871px high after rounding.
            val width = (((ScreenUtils.screenWidth(App.context) - 30.dp()) * 0.66f).roundToInt())
            val height = (((ScreenUtils.screenWidth(App.context) - 30.dp()) * 0.88f).roundToInt())
            val root = FrameLayout(App.context).apply {
                layoutParams = FrameLayout.LayoutParams(width, height).apply {
                    marginStart = 15.dp()
                    marginEnd = 15.dp()
                    gravity = Gravity.LEFT
                }
            }

            val imageContent = ImageView(App.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                id = R.id.iv_post_item_content
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val iconPlay = ImageView(App.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // This cast holds because the params were set as `FrameLayout.LayoutParams` just
            // above; centering puts the play icon over the middle of the cover.
            val iconPlayLayoutParams = iconPlay.layoutParams as FrameLayout.LayoutParams
            iconPlayLayoutParams.apply {
                gravity = Gravity.CENTER
            }
            iconPlay.setImageResource(R.drawable.ic_video_play)

            // This view is added after the image, so its rounded background is drawn over the
            // cover.
            val frame = View(App.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundResource(R.drawable.bg_round_white_5)
            }
            // Passing `root` with `attachToRoot` false only supplies a parent for inflation; the
            // tag is attached later by `addView`, with these params pinning it to the bottom-right
            // corner.
            val constraintLayout =
                LayoutInflater.from(App.context).inflate(R.layout.layout_album_video_tag, root, false)
                    .apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.BOTTOM or Gravity.RIGHT
                        }
                        id = R.id.iv_post_item_tag
                    }
            // Add order sets the drawing order: cover at the bottom, then the overlay, the play
            // icon, and the tag on top.
            root.apply {
                addView(imageContent)
                addView(frame)
                addView(iconPlay)
                addView(constraintLayout)
            }
            return root
        }

        override fun bind(post: Post) {
            val imageContent = itemView.findViewById<ImageView>(R.id.iv_post_item_content)
            val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.iv_post_item_tag)

            with(imageContent) {
                // `RESOURCE` disk caching stores the decoded, center-cropped result rather than
                // the source. The same gray shape shows while loading and on failure.
                Glide.with(itemView.context)
                    .load(
                        if (post.preview.isNullOrEmpty()) {
                            // No preview: use the video's first frame as the cover
                            post.mediaContent[0] + "?vframe/jpg/offset/0"
                        } else {
                            // This branch relies on `mediaContent` having at least one entry when
                            // there is no preview.
                            post.preview
                        }
                    ).apply(
                        RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.drawable.shape_gray_rect_5_placeholder)
                            .placeholder(R.drawable.shape_gray_rect_5_placeholder)
                    ).into(this)
            }
            val tvPlayCount = constraintLayout.findViewById<TextView>(R.id.tv_play_count)
            // Example: a `viewed` value of 12 shows "12次播放".
            tvPlayCount.text = "${post.viewed}次播放"

            val tvTag = constraintLayout.findViewById<TextView>(R.id.tv_post_tag)
            tvTag.text = "视频"
        }
    }

    /**
     * Builds a fresh holder on each call, handing it the callback this binder was built with.
     */
    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder {
        return PostComposeVideoViewHolder(parent, onOperate)
    }
}
