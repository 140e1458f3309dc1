/*
 * Binds one HomePublishWaterFallBean.ItemsBean to a list item with a half-width cover image,
 * rounded cover and avatar images, title, nickname and a recommendation tag. The cover height
 * comes from the picture's own size, or from a fixed ratio when that size is missing. At adapter
 * position 0, and only when location is 1, a guide overlay with an SVGA animation is shown once,
 * gated by a Preference flag. The overlay hides after three seconds or on click. Throttled clicks
 * report the holder's current adapter position to onItemClick.
 */
package com.solnevik.senior.itembinder

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.ItemViewHolder
import com.solnevik.util.ClickThrottle
import com.solnevik.util.ScreenUtils
import kotlinx.android.synthetic.main.item_home_publish_mv_binder.view.*
import kotlin.math.roundToInt

/**
 * Of the location values, only 1 lets the guide overlay appear.
 */
class HomePublishMvBinder(val location: Int, val onItemClick: (Int) ->Unit) : ItemViewBinder<HomePublishWaterFallBean.ItemsBean, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: HomePublishWaterFallBean.ItemsBean) {
        holder.apply {
            // Width and height must both be positive so the aspect ratio never divides by zero.
            // For example, a 1080 px screen with 45 dp equal to 135 px gives w = 945 / 2 = 472 by
            // integer division. An 800×1200 picture then gets height 708.
            if (item.picture != null && item.picture.width > 0 && item.picture.height > 0) {
                var layoutParams = itemView.iv_face_img.layoutParams
                val w = (ScreenUtils.getScreenWidth(itemView.context) - CoolKtxUtils.dpToPx(45)) / 2
                layoutParams.width = w
                layoutParams.height = (item.picture.height * w * 1.0f / item.picture.width).roundToInt()
                itemView.iv_face_img.layoutParams = layoutParams
            } else {
                // 没有图片尺寸时使用固定宽高比
                var layoutParams = itemView.iv_face_img.layoutParams
                val w = (ScreenUtils.getScreenWidth(itemView.context) - CoolKtxUtils.dpToPx(45)) / 2
                layoutParams.width = w
                // Fallback ratio: with w = 472, height = round(472 × 291 / 165) = 832.
                layoutParams.height = (1.0f * w * 291 / 165).roundToInt()
                itemView.iv_face_img.layoutParams = layoutParams
            }
            // The url is null when picture is null; the corner radius is 5 dp converted to pixels.
            ImageLoader.loadRounded(itemView, item.picture?.url, itemView.iv_face_img, CoolKtxUtils.dpToPx(5))

            // 新手指引
            if (adapterPosition == 0 && location == 1) {
                itemView.setTag(R.id.item_mv_video, this)
                // This is a delegated property, so the assignment below writes false under the
                // same key. Later binds then take the else branch.
                var showTapNotice by Preference("first_publish_model_click", true)
                if (showTapNotice) {
                    // 第一次显示后修改值,下次显示 不显示
                    showTapNotice = false
                    itemView.cl_notice.visibility = View.VISIBLE
                    loadAnimation(itemView.iv_svga)
                    // 三秒后消失
                    Handler().postDelayed({
                        if (itemView.cl_notice != null){
                            itemView.cl_notice.visibility = View.GONE
                        }
                    },3000)
                } else {
                    // Every branch sets the visibility so a recycled view never keeps a notice
                    // from an earlier bind.
                    itemView.cl_notice.visibility = View.GONE
                }
            } else {
                itemView.cl_notice.visibility = View.GONE
            }


            ImageLoader.load(itemView.context, item.data?.avatar,  itemView.iv_head)

            itemView.tv_title.text = item.picture?.name
            itemView.tv_name.text = item.data?.nickname
            // INVISIBLE rather than GONE keeps the tag's layout space.
            itemView.iv_rec_tag.visibility = if (!item.isRec) View.INVISIBLE else View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            if (ClickThrottle.isAllowed()) {
                // The position is read at click time rather than captured at bind time, so it
                // follows later moves of the item.
                onItemClick(holder.adapterPosition)
                holder.itemView.cl_notice.visibility = View.GONE
            }
        }
    }

    private fun loadAnimation(svgaImageView: SVGAImageView?) {
        // Parsing is asynchronous, and the animation starts only once onComplete delivers the
        // decoded entity.
        SVGAParser.shareParser().decodeFromAssets("pnotice.svga", object : SVGAParser.ParseCallback {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()
                dynamicEntity.a("img_10")
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                svgaImageView?.apply {
                    setImageDrawable(drawable)
                    // Int.MAX_VALUE loops make the animation repeat for practical purposes without
                    // end.
                    loops = Int.MAX_VALUE
                    startAnimation()
                }
            }

            override fun onError() {

            }
        })
    }

    /**
     * The item is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.item_home_publish_mv_binder, parent, false))
    }

}
