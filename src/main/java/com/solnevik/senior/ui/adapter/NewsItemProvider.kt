/*
 * Binds ordinary news rows as the provider for view type 0. Each bind shows the title, a randomly
 * generated browse count and up to three images. A tap records a News.CK event carrying the shared
 * newsId, then opens HealthDetailWebActivity with the item's detail URL, title, joined image list
 * and id.
 */
package com.solnevik.senior.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.core.AnalyticsTracker
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.StringListUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.NewsDetail
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.web.HealthDetailWebActivity
import com.solnevik.senior.web.WebActivity
import java.math.BigDecimal
import kotlin.random.Random

class NewsItemProvider : BaseItemProvider<NewsDetail>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Shared by all rows and set through BaiduNewsAdapter.setNewsModuleTitle; it is read only when
     * a row is clicked.
     */
    var newsId = ""

    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.baidu_news_layout

    override fun convert(helper: BaseViewHolder, item: NewsDetail) {
        //浏览数 10000 以上单位万，保留 一位小数
        val browse = Random.nextLong(2000L, 20000L)
        val sbrowse = browse.toString()
        // Values above 10000 are divided by 10000 and rounded half up to one decimal, for example
        // 12680 → 1.268 → "1.3". A value of exactly 10000 or less is shown as the raw number.
        val dbrowse = if (browse > 10000) {
            val dt = BigDecimal(browse.toDouble() / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble().toString()
            dt
        } else sbrowse

        helper
            .setText(R.id.tv_content, item.title)
            .setText(R.id.tv_browse_number, "$dbrowse" + "")
        // With a null image list no image is loaded. Otherwise each of the first three slots is
        // loaded only when the list has an entry for it.
        item.images?.let { list ->
            if (list.size > 0) {
                ImageLoader.loadImage(
                    helper.getView(R.id.image1),
                    list[0],
                    helper.getView(R.id.image1),
                    CoolKtxUtils.dpToPxInt(1)
                )
            }
            if (list.size > 1) {
                ImageLoader.loadImage(
                    helper.getView(R.id.image2),
                    list[1],
                    helper.getView(R.id.image2),
                    CoolKtxUtils.dpToPxInt(1)
                )
            }
            if (list.size > 2) {
                ImageLoader.loadImage(
                    helper.getView(R.id.image3),
                    list[2],
                    helper.getView(R.id.image3),
                    CoolKtxUtils.dpToPxInt(1)
                )
            }
        }
    }

    /**
     * The event is tracked before the detail screen is launched; the images are passed on as one
     * string joined by StringListUtils.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: NewsDetail, position: Int) {
        super.onClick(helper, view, data, position)
        AnalyticsTracker.instance.trackEvent("News.CK", mapOf("NewsID" to newsId))
        HealthDetailWebActivity.launch(
            context, WebActivity.LaunchSetting().apply {
                needTitle = true
                needShare = false
                url = data.detailUrl
            },
            data.title,
            StringListUtils.join(data.images),
            data.id
        )
    }
}
