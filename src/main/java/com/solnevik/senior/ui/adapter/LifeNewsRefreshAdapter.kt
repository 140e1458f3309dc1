package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.BaiduNewResponseData
import com.solnevik.senior.bean.NewsDetail

/** The news row between freshly loaded news and those read before ("you stopped here"). */
class LifeNewsRefreshAdapter : BaseItemProvider<NewsDetail>() {

    override val itemViewType: Int
        get() = BaiduNewResponseData.REFRESH

    override val layoutId: Int
        get() = R.layout.life_news_refresh_item

    override fun convert(helper: BaseViewHolder, item: NewsDetail) {
    }
}
