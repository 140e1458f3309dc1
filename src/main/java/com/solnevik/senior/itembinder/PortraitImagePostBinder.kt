/*
 * Shows a single image tile whose sides are two fractions of the screen width less 30dp;
 * LandscapeImageBinder reuses the same ViewHolder with other fractions. The base holder builds the
 * view through createItemView, init then sizes the tile and wires the tap, and bind loads only the
 * first media url.
 */
package com.solnevik.senior.itembinder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

/**
 * A picture post with one upright (or square) picture: a 3:4 tile; a tap on it opens the picture.
 */
open class PortraitImagePostBinder(private val onOperate: (Int, Post, Int) -> Unit) : BasePostRemoteBinder() {

    /**
     * A 0.66 by 0.88 pair gives a 3:4 tile; with 990px left, that is 653 by 871.
     */
    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = ViewHolder(parent, onOperate, 0.66f, 0.88f)

    /** The tile is widthPart and heightPart of the screen width less 30dp. */
    class ViewHolder(parent: ViewGroup, onOperate: (Int, Post, Int) -> Unit, widthPart: Float, heightPart: Float) :
        BaseRemotePostViewHolder(parent, onOperate) {

        init {
            val side = ScreenUtils.getScreenWidth(App.instance()) - CoolKtxUtils.dp2px(30)
            itemView.findViewById<ImageView>(R.id.iv_post_item_content).apply {
                // The size is fixed here, when the holder is created, and bind never changes it;
                // the 15dp start margin sits outside that width.
                layoutParams = FrameLayout.LayoutParams((side * widthPart).roundToInt(), (side * heightPart).roundToInt())
                    .apply { marginStart = CoolKtxUtils.dp2px(15) }
                // The tap always reports action 12 with index 0, the only picture.
                setOnClickListener { operate(12, 0) }
            }
        }

        override fun createItemView(): View = ImageView(App.instance()).apply {
            id = R.id.iv_post_item_content
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        override fun bind(post: Post) {
            val iv = itemView.findViewById<ImageView>(R.id.iv_post_item_content)
            // An empty mediaContent gives a null url. The gray shape is both placeholder and
            // error, so the tile looks the same while loading and on failure.
            Glide.with(itemView.context).load(post.mediaContent.firstOrNull())
                .placeholder(R.drawable.shape_gray_rect_5_placeholder)
                .error(R.drawable.shape_gray_rect_5_placeholder).into(iv)
        }
    }
}
