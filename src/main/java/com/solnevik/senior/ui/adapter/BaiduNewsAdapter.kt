/*
 * A multi-type list adapter that registers four item providers and routes each item to one of them
 * by its itemType. The ad provider is given closeAd, which removes that row. The news provider is
 * kept so a module title can be passed to it and later sent with click tracking.
 */
package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.solnevik.senior.bean.NewsDetail

class BaiduNewsAdapter(refreshFun: () -> Unit) : BaseProviderMultiAdapter<NewsDetail>() {

    /**
     * Kept so setNewsModuleTitle can reach the news provider. It is set during init, so it is
     * non-null from then on.
     */
    var newsItemProvider :NewsItemProvider? = null

    init { //添加布局
        addItemProvider(BaiduNewsAdProvider(::closeAd))
        newsItemProvider = NewsItemProvider()
        addItemProvider(newsItemProvider!!)
        addItemProvider(NoNetworkAdapter(refreshFun))
        addItemProvider(LifeNewsRefreshAdapter())
    }
    //关闭广告
    private fun closeAd(posi:Int){
        // The position comes from BaiduNewsAdProvider's close-click callback.
        removeAt(posi)
    }
    override fun getItemType(data: List<NewsDetail>, position: Int): Int {
        return data[position].itemType
    }

    fun setNewsModuleTitle(name:String){
        // The name becomes the NewsID sent with every News.CK click event.
        newsItemProvider?.newsId = name
    }
}
