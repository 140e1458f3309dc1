/*
 * Binds template cards. Each bind reports a show event, sizes the image to half of the screen
 * width less 45dp while keeping the item's aspect ratio, sets the title and image count, and loads
 * either the thumbnail or a fixed placeholder.
 */
package com.solnevik.senior.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.VideoModelListBean
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

class VideoComposeAdapter(list: MutableList<VideoModelListBean>?) :
    BaseQuickAdapter<VideoModelListBean, BaseViewHolder>(R.layout.item_compose_video, list) {
    override fun convert(holder: BaseViewHolder, item: VideoModelListBean) {
        // This runs on every bind, so a cell scrolled back into view is reported again.
        Analytics.reportShow(item.id, item.name)
        val imageFigures = holder.getView<ImageView>(R.id.iv_mode_img)
        val params = imageFigures.layoutParams
        params.width =
            ((ScreenUtils.screenWidth(imageFigures.context) - CoolKtxUtils.dp(45f)) / 2).roundToInt()
        // The height keeps the item's ratio. For example, a width of 517 with a 720x1280 item
        // gives 517 * 1280 / 720 = 919.
        params.height = (params.width * item.height * 1.0f / item.width).toInt()
        imageFigures.layoutParams = params
        holder.setText(R.id.tv_compose_title, item.name)

        // Items whose id is null or empty take the placeholder branch.
        if (item.id?.isNotEmpty() == true) {
            // 图片
            ImageLoader.load(holder.itemView, item.thumbnail, imageFigures, CoolKtxUtils.dp(5f).roundToInt())
        } else {
            // The pending Glide request is cleared first, so a recycled cell cannot have an older
            // thumbnail land on top of the placeholder.
            Glide.with(imageFigures).clear(imageFigures)
            imageFigures.setImageResource(R.drawable.yjmb_more_img)
        }
        holder.setText(R.id.tv_img_count, "${item.assetsCount}张图片")
    }
}
