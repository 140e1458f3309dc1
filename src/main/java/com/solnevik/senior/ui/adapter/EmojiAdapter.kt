/*
 * Binds each string in the list as the text of one emoji cell, with no click handling or other
 * per-item state.
 */
package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R

class EmojiAdapter(list: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_emoji_adater, list) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_emoji, item)
    }
}
