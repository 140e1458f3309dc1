/*
 * Binds each string in the list as the title text of an item_hot_template row.
 */
package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R

//模版列表
class HotTemplateAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hot_template, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.active_title,item)
    }
}
