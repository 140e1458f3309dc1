/*
 * Supplies the ad rows of a multi-type news list as the provider for item view type 1. On bind it
 * asks AdManager for a native ad, at most once per item, because the item's adisLoad flag is set
 * as soon as the request starts. A successful load is turned into a styled render view, placed in
 * the row's container in place of any earlier one, and reported as shown. A failed load hides the
 * row. A tap on the close view passes the row's position to the closeAd callback, which lets the
 * owning adapter remove that row.
 */
package com.solnevik.senior.ui.adapter

import ad.render.factory.RenderFactory
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.ReyunTracker
import com.solnevik.money.render.style.RenderStyle
import com.solnevik.nad.AdError
import com.solnevik.nad.AdInfo
import com.solnevik.nad.AdLoadListener
import com.solnevik.nad.AdManager
import com.solnevik.nad.MoneyEventListener
import com.solnevik.nad.NativeAdData
import com.solnevik.senior.R
import com.solnevik.senior.bean.NewsDetail
import com.solnevik.senior.utils.logE
import com.solnevik.senior.utils.logI
import com.solnevik.util.ToastUtil

/**
 * closeAd receives the adapter position of the row whose close view was tapped.
 */
class BaiduNewsAdProvider(val closeAd: (pose: Int) -> Unit) :
    BaseItemProvider<NewsDetail>() {

    /**
     * One style object is shared by every render this provider creates, so all ad rows get the
     * same close icon, flag, text colours and background.
     */
    val adRenderStyle =
        RenderStyle(R.drawable.ad_close_weather, R.drawable.ad_weather_flag, R.color.theme_ad_title_color, R.color.theme_ad_desc_color, R.color.theme_ad_desc_color, R.color.theme_ad_flag_tint_color, R.color.theme_ad_bg_color)

    init {
        // Registering close_ad is what routes taps on that view to onChildClick; without it the
        // close button does nothing.
        addChildClickViewIds(R.id.close_ad)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        logE("viewType+" + viewType, "sssssss")
        return super.onCreateViewHolder(parent, viewType)
    }
    /**
     * A request is made only when the context is an Activity and the item has not been requested
     * yet. The flag is set right after requestAd returns, before the asynchronous result arrives,
     * so rebinding the same item while a load is pending starts no second request, and a failed
     * load is not retried on rebind.
     */
    override fun convert(helper: BaseViewHolder, item: NewsDetail) {
            val context = context
            if (context is Activity) {
                if (!item.adisLoad) {
                    val ad_container = helper.getView<FrameLayout>(R.id.ad_container)
                    val itemView = helper.itemView
                    requestAd(context, ad_container, item, itemView, helper.adapterPosition)
                    item.adisLoad = true
                }

            }

    }

    /**
     * close_ad is the only registered child view, so every child click here is treated as a close
     * request.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: NewsDetail, position: Int) {
        super.onChildClick(helper, view, data, position)
        closeAd.invoke(position)
    }

    /**
     * This must equal the itemType that BaiduNewsAdapter.getItemType returns for ad items, or
     * these rows will not be routed here.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.baidu_news_ad_container

    /**
     * Results arrive in the listener callbacks, which write to the container, the item view and
     * the item that were captured when the request was made.
     */
    fun requestAd(
        activity: Activity,
        container: FrameLayout,
        item: NewsDetail,
        itemView: View,
        position:Int
    ) {
        AdManager.getInstance().loadAd(activity, "", object : AdLoadListener {
            override fun onAdLoaded(adInfo1: AdInfo?, list: MutableList<NativeAdData<Any>>?) {
                // With a null or empty list the method returns early, so the row's visibility and
                // content stay as they were.
                if (list == null || list.isEmpty()) {
                    return
                }
                // Only the first returned ad is rendered, even if the list holds more.
                val ad = list[0]
                val adRender = RenderFactory.createRender(activity, adInfo1, ad, true)
                if (adRender == null) {
                    return
                }
                adRender.prepare()
                adRender.setStyle(adRenderStyle).setMoneyEventListener(object : MoneyEventListener {
                    override fun onMoneyEvent(
                        action: String?,
                        pos: String,
                        code: Int,
                        ad: NativeAdData<Any>?
                    ) {
                        // Event code 3 is reported as a click to both trackers, code 0 shows a
                        // toast, and every other code is ignored.
                        when (code) {
                            0 -> ToastUtil.showToast(context, "")
                            3 ->  {
                                AnalyticsTracker.instance.trackBannerAd("", "", pos);
                                // Source and posId come from the first entry of the load's ad list
                                // through null-safe calls, and posId falls back to a fixed default
                                // when that chain yields null.
                                ReyunTracker.instance.trackAdClick(adInfo1?.getAdList()?.get(0)?.source,adInfo1?.getAdList()?.get(0)?.posId ?: "")
                            }
                            else -> {
                            }
                        }
                    }
                })
                // The new render is added first and the oldest child is removed afterwards, so the
                // container keeps only the newest render. For example, one old render plus the new
                // one gives 2 children, and removing index 0 leaves 1.
                container.addView(adRender)
                if (container.childCount > 1) {
                    container.removeViewAt(0);
                }
                // The row becomes visible only on a successful load; onAdFailed is the path that
                // hides it.
                itemView.visibility = View.VISIBLE
                AnalyticsTracker.instance.trackBannerAd("", "", adInfo1?.getAdList()?.get(0)?.posId ?: "");
                ReyunTracker.instance.trackAdShow(adInfo1?.getAdList()?.get(0)?.source, adInfo1?.getAdList()?.get(0)?.posId,"1")
                item.adisLoad = true
            }

            override fun onAdFailed(errorInfo: AdError?) {
                // Hiding the whole item view on failure keeps an empty ad slot out of the list.
                itemView.visibility = View.GONE
                ReyunTracker.instance.trackAdShow("","","")
                val message = errorInfo?.message
                message?.let {
                    logI("$it")
                }
            }
        }, "")
    }
}
