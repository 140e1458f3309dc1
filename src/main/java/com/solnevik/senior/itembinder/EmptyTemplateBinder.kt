/*
 * Supplies a placeholder row for a multi-type list of ItemsBean items: it inflates a fixed
 * empty-template layout and binds no data. When the row is attached, it makes the row span every
 * column of a staggered grid.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.widgt.ItemViewHolder

class EmptyTemplateBinder : ItemViewBinder<HomePublishWaterFallBean.ItemsBean,
		RecyclerView.ViewHolder>() {

	override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
		super.onViewAttachedToWindow(holder)
		val viewType = holder.itemViewType
		//获取当前item的view
		val v: View = holder.itemView
		val lp1 = v.layoutParams
		// Only a staggered grid layout gives its children these params. Under any other layout
		// manager the flag is skipped and the row is left unchanged.
		if (lp1 is StaggeredGridLayoutManager.LayoutParams) {
			lp1.isFullSpan = true
		}
	}

	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
		val v: View = inflater.inflate(R.layout.item_empty_template, parent, false)
		return ItemViewHolder(v)

	}

	/**
	 * No data is bound, so the row shows the same layout for any item.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: HomePublishWaterFallBean.ItemsBean) {}

}
