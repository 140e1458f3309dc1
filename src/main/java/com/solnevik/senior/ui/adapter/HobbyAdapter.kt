/*
 * Binds each hobby item to one cell: its picture, its name and a selected state drawn by the
 * custom image view. The adapter starts with no list, so data has to be supplied afterwards.
 */
package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.HobbyResponseDataItem
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.SelectedImageView

class HobbyAdapter : BaseQuickAdapter<HobbyResponseDataItem, BaseViewHolder>(R.layout.item_hobby, null) {
    override fun convert(holder: BaseViewHolder, item: HobbyResponseDataItem) {

        // The last argument is 6dp converted to pixels.
        ImageLoader.load(
            holder.getView(R.id.iamge_hobby),
            item.image,
            holder.getView(R.id.iamge_hobby),
            CoolKtxUtils.dp(6)
        )
        holder.setText(R.id.tv_hobby_name, item.hobby)
        // Selection is applied again on every bind, so a recycled cell does not keep another
        // item's state.
        holder.getView<SelectedImageView>(R.id.iamge_hobby).setSelect(item.select)
    }
}
