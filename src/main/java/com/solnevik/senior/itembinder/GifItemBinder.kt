/*
 * Binds one template item to a card inflated from gif_item_binder. The title and image come from
 * the item's picture, and two click listeners pass the item to the callbacks given to the
 * constructor. Both taps go through ClickThrottle first, so a tap the throttle refuses calls
 * nothing.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.ItemViewHolder
import com.solnevik.util.ClickThrottle

/**
 * A card of the GIF template list: a tap on the picture previews the template's video, "make"
 * starts a GIF from the user's photo.
 */
class GifItemBinder(
    val onImageWallItemClick: (HomePublishWaterFallBean.ItemsBean) -> Unit,
    val onVideoClick: (HomePublishWaterFallBean.ItemsBean) -> Unit
) : ItemViewBinder<HomePublishWaterFallBean.ItemsBean, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.gif_item_binder, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: HomePublishWaterFallBean.ItemsBean) {
        val view = holder.itemView
        // A null picture makes both the title text and the image url null.
        view.findViewById<TextView>(R.id.tv_title).text = item.picture?.name
        val image = view.findViewById<ImageView>(R.id.iv_face_img)
        ImageLoader.load(view.context, item.picture?.url, image)
        // Listeners are set again on every bind, so a recycled card always calls back with the
        // item it now shows.
        image.setOnClickListener { if (ClickThrottle.isAllowed()) onVideoClick(item) }
        view.findViewById<TextView>(R.id.tv_gif_make).setOnClickListener {
            if (ClickThrottle.isAllowed()) onImageWallItemClick(item)
        }
    }
}
