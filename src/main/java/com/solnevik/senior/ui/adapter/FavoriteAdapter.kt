/*
 * Lists the users who liked a post, with load-more support: each bind loads the avatar with Glide
 * and sets the nickname, and taps on a row reach the adapter's child-click listener.
 */
package com.solnevik.senior.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.FavoriteHeadBean

/**
 * The users who liked a post: avatar and nickname; the whole row is the child click target.
 */
class FavoriteAdapter(data: MutableList<FavoriteHeadBean>?) :
    BaseQuickAdapter<FavoriteHeadBean, BaseViewHolder>(R.layout.favorite_adapter, data), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.favorite_item)
    }

    override fun convert(holder: BaseViewHolder, item: FavoriteHeadBean) {
        // The default avatar shows until the picture has loaded.
        Glide.with(holder.itemView).load(item.avatar).placeholder(R.drawable.ic_default_avatar)
            .into(holder.getView<ImageView>(R.id.favorite_avatar))
        holder.setText(R.id.favorite_nickname, item.nickname)
    }
}
