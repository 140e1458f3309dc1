/*
 * Shows picked video sources with a seconds label. A selected slot shows its image, the delete
 * button and the v_trans_face view, with white text. An unselected slot shows an empty background
 * with grey text. Taps on the delete button arrive as child clicks.
 */
package com.solnevik.senior.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.utils.unsafe.ImageLoader

class VideoSourceSelectViewAdapter(list: MutableList<ImageRes>?) :
    BaseQuickAdapter<ImageRes, BaseViewHolder>(R.layout.item_video_sourse_result, list) {

    init {
        addChildClickViewIds(R.id.iv_delete_source)
    }

    override fun convert(holder: BaseViewHolder, item: ImageRes) {
        val imageView = holder.getView<ImageView>(R.id.iv_result_pic)
        holder.setText(R.id.tv_time, "${item.seconds}秒")
        // Visibility and colors are set in both states, so a recycled cell never keeps the other
        // state's look.
        holder.setVisible(R.id.iv_delete_source, item.isSelected)
        holder.setVisible(R.id.v_trans_face, item.isSelected)
        holder.setTextColor(
            R.id.tv_duration,
            if (item.isSelected) Color.parseColor("#ffffff") else Color.parseColor("#777777")
        )
        holder.setTextColor(
            R.id.tv_time,
            if (item.isSelected) Color.parseColor("#ffffff") else Color.parseColor("#555555")
        )
        if (item.isSelected) {
            // A selected item must have a path, because it is asserted non-null here, and its
            // image is loaded with 2dp converted to pixels.
            ImageLoader.load(
                holder.itemView,
                item.path!!,
                imageView,
                CoolKtxUtils.dp(2f).toInt()
            )
        } else {
            imageView.setImageResource(R.drawable.shape_video_empty_bg)
        }

    }
}
