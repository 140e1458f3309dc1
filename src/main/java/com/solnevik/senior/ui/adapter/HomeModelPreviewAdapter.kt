/*
 * Binds each template of the preview list to a TikTok-style player page, with its name, author and
 * a use button whose label depends on the VIP flag.
 */
package com.solnevik.senior.ui.adapter

import android.widget.ImageView
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.widgt.video.JzvdStdTikTok

/**
 * One page per template in the preview list: its video (through the cache proxy), cover, name,
 * author and the "use" button (tv_de, a child click).
 */
class HomeModelPreviewAdapter(list: MutableList<HomePublishWaterFallBean.ItemsBean.DataBean>) :
    BaseQuickAdapter<HomePublishWaterFallBean.ItemsBean.DataBean, BaseViewHolder>(
        R.layout.home_model_preview_adapter, list
    ) {

    init {
        addChildClickViewIds(R.id.tv_de)
    }

    override fun convert(holder: BaseViewHolder, item: HomePublishWaterFallBean.ItemsBean.DataBean) {
        holder.setText(R.id.tv_model_name, item.name)
        holder.setText(R.id.tv_model_author, item.nickname)
        holder.setText(R.id.tv_de, if (item.isVip) "分享解锁 使用模板" else "使用模板")
        val player = holder.getView<JzvdStdTikTok>(R.id.jz_video_item)
        // When App returns a cache proxy, the preview plays through the proxied URL. With no
        // proxy, or a null URL from it, the raw preview address is used.
        val url = App.instance().getProxy(context)?.getProxyUrl(item.preview, true) ?: item.preview
        player.setUp(url, item.name, Jzvd.SCREEN_NORMAL)
        // The thumbnail goes into the player's poster view.
        ImageLoader.load(context, item.thumbnail, player.posterImageView as ImageView)
    }
}
