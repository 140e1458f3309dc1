/*
 * Binds a GIF template card (title and cover) and sends each tap back to the caller with a code,
 * the item and the holder. The action row starts hidden on every bind and becomes visible once the
 * card is tapped.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.ItemViewHolder

/**
 * A GIF template card. A tap on the card shows its two actions (gif_layout) and reports code 1
 * with the holder; "preview" reports 2 and "make" reports 3.
 */
class GifBinder(val onClick: (Int, HomePublishWaterFallBean.ItemsBean, RecyclerView.ViewHolder) -> Unit) :
    ItemViewBinder<HomePublishWaterFallBean.ItemsBean, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.gif_binder, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: HomePublishWaterFallBean.ItemsBean) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_title).text = item.picture?.name
        ImageLoader.load(view.context, item.picture?.url, view.findViewById<ImageView>(R.id.iv_face_img))
        val actions = view.findViewById<View>(R.id.gif_layout)
        // Hidden again on every bind, because a reused holder may still show the actions from
        // another item's tap.
        actions.visibility = View.INVISIBLE
        // The listeners are set again on each bind, so they refer to the item now in this holder.
        // The caller gets code 1 before the actions are shown.
        view.setOnClickListener {
            onClick(1, item, holder)
            actions.visibility = View.VISIBLE
        }
        view.findViewById<View>(R.id.tv_gif_preview).setOnClickListener { onClick(2, item, holder) }
        view.findViewById<View>(R.id.tv_gif_make).setOnClickListener { onClick(3, item, holder) }
    }
}
