/*
 * Binds each hot topic to item_home_topic: the title gets a '#' prefix and the first image is
 * loaded centre-cropped, with a grey placeholder.
 */
package com.solnevik.senior.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomeTopicListBean

/**
 * The square's horizontal strip of hot topics: cover and title of each topic.
 */
class HomeTopicAdapter(list: ArrayList<HomeTopicListBean>) :
    BaseQuickAdapter<HomeTopicListBean, BaseViewHolder>(R.layout.item_home_topic, list) {

    override fun convert(holder: BaseViewHolder, item: HomeTopicListBean) {
        // A topic named Dance shows as #Dance.
        holder.setText(R.id.tv_topic_title, "#${item.topic}")
        Glide.with(holder.itemView).load(item.image1).centerCrop()
            .placeholder(R.drawable.shape_gray_rect_5_placeholder)
            .into(holder.getView<ImageView>(R.id.iv_topic_image))
    }
}
