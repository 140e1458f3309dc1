/*
 * Shows a network-error row in a multi-type list of Post items. It inflates a no-network layout
 * into the view holder type shared with MineCenterHeaderBinder, and on each bind makes the refresh
 * image call refreshFun, which does nothing by default.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post

class NetErrorBinder(val refreshFun: () -> Unit = {}) :
	ItemViewBinder<Post, MineCenterHeaderBinder.ViewHolder>() {
	override fun onCreateViewHolder(
		inflater: LayoutInflater,
		parent: ViewGroup
	): MineCenterHeaderBinder.ViewHolder {
		val v = inflater.inflate(R.layout.mine_no_network_view, parent, false)
		return MineCenterHeaderBinder.ViewHolder(v)
	}

	override fun onBindViewHolder(holder: MineCenterHeaderBinder.ViewHolder, item: Post) {
		// The listener is set again on every bind, so a recycled holder calls this binder's
		// refreshFun.
		holder.itemView.findViewById<ImageView>(R.id.image_refresh).setOnClickListener {
			refreshFun()
		}
	}

	private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
