/*
 * Builds a square card for an animated-image post, with a fixed corner label, and loads the post's
 * first media entry into it. `PostGifViewHolder` is a nested class rather than an inner one, so it
 * holds no reference to the binder and gets the operate callback only through its constructor.
 * `bind` finds the cover by the id set in `createItemView`, so the two must agree.
 */
package com.solnevik.senior.itembinder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.setMargins
import com.solnevik.coolktx.dp
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.ImageLoaderHolder
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

open class PostGifViewBinder(
    private val onOperate: (type: Int, post: Post, pos: Int) -> Unit
) : BasePostRemoteBinder() {

    class PostGifViewHolder(
        parent: ViewGroup,
        onOperate: (type: Int, post: Post, pos: Int) -> Unit
    ) : BaseRemotePostViewHolder(parent, onOperate) {
        override fun createItemView(): View {
            // The side is 58% of the screen width minus 30dp and is used for both width and
            // height. Example: 990px gives 574.2, which rounds to 574px.
            val llWidth = ((ScreenUtils.screenWidth(App.context) - 30.dp()) * 0.58f).roundToInt()
            val root = FrameLayout(App.context).apply {
                layoutParams = FrameLayout.LayoutParams(llWidth, llWidth).apply {
                    marginStart = 15.dp()
                }
            }

            val imageContent = ImageView(App.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                id = R.id.iv_post_item_content
                scaleType = ImageView.ScaleType.CENTER_CROP
            }

            // The label is 36x19dp with 6dp margins in the bottom-right corner. Its text is set
            // here once, so `bind` never changes it.
            val tvTagGif = TextView(App.context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(
                        36.dp(),
                        19.dp()
                    ).apply {
                        gravity = Gravity.BOTTOM or Gravity.RIGHT
                        setMargins(6.dp())
                    }
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.shape_git_tag_transparent)
                text = "表情"
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, R.color.white))
            }

            // The image is added first, so the label draws above it.
            return root.apply {
                addView(imageContent)
                addView(tvTagGif)
            }
        }

        override fun bind(post: Post) {
            val imageContent = itemView.findViewById<ImageView>(R.id.iv_post_item_content)
            // This call reads `mediaContent[0]`, so a post bound here needs at least one media
            // entry.
            ImageLoaderHolder.ImageLoader.load(
                imageContent,
                post.mediaContent[0],
                imageContent,
                R.drawable.empty_112,
                5.dp()
            )
        }
    }

    /**
     * Builds a fresh holder on each call, forwarding this binder's callback.
     */
    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder {
        return PostGifViewHolder(parent, onOperate)
    }
}
