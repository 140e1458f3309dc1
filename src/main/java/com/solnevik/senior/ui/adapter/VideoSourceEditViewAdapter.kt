/*
 * Shows each LSOAexImage of an edit list as a thumbnail, loading its updatePath through
 * ImageLoader with a 2 dp value.
 */
package com.solnevik.senior.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lansosdk.aex.LSOAexImage
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.utils.unsafe.ImageLoader

class VideoSourceEditViewAdapter(list: MutableList<LSOAexImage>?) :
    BaseQuickAdapter<LSOAexImage, BaseViewHolder>(R.layout.item_video_sourse_result_edit, list) {

    /**
     * A null or empty updatePath clears the ImageView; nothing is loaded.
     */
    override fun convert(holder: BaseViewHolder, item: LSOAexImage) {
        val imageView = holder.getView<ImageView>(R.id.iv_result_pic)
        val path = item.updatePath
        if (!path.isNullOrEmpty()) {
            ImageLoader.load(holder.itemView, path, imageView, CoolKtxUtils.dp(2f).toInt())
        } else {
            // Clearing the Glide request first keeps an earlier load for this recycled view from
            // landing after the image has been emptied.
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }
}
