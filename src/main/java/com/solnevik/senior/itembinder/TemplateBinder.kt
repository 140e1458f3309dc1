/*
 * Binds a waterfall item as a card showing its picture's name and image. On tap it reports the
 * adapter position to onItemClick, throttled by ClickThrottle.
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
 * A card of the template grid that leads elsewhere (a post, topic, web page, template list...):
 * its picture and title; a tap reports the card's position.
 */
class TemplateBinder(val onItemClick: (Int) -> Unit) :
    ItemViewBinder<HomePublishWaterFallBean.ItemsBean, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.template_binder, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: HomePublishWaterFallBean.ItemsBean) {
        // picture may be null; in that case the title is set to null and the loader gets a null
        // URL.
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.picture?.name
        ImageLoader.load(holder.itemView.context, item.picture?.url, holder.itemView.findViewById<ImageView>(R.id.iv_face_img))
        holder.itemView.setOnClickListener {
            if (ClickThrottle.isAllowed()) {
                // The position is read when the click happens, not at bind time, so it reflects
                // later moves. It can be RecyclerView.NO_POSITION (-1) if the row was removed in
                // the meantime.
                onItemClick(holder.adapterPosition)
            }
        }
    }
}
