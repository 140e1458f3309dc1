package com.solnevik.senior.ui.adapter

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.BaiduNewResponseData
import com.solnevik.senior.bean.NewsDetail

/** The news row shown when the news could not be loaded; a tap loads them again. */
class NoNetworkAdapter(private val refreshFun: () -> Unit) : BaseItemProvider<NewsDetail>() {

    override val itemViewType: Int
        get() = BaiduNewResponseData.ERROR

    override val layoutId: Int
        get() = R.layout.mine_no_network_view

    override fun convert(helper: BaseViewHolder, item: NewsDetail) {
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: NewsDetail, position: Int) {
        refreshFun()
    }
}
