/*
 * Reports ad clicks. For a money event with action 3, it sends an "Ad.CK" banner event for the
 * page that pageType names and an ad click to ReyunTracker. Every other action is ignored.
 */
package com.solnevik.senior.utils

import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.ReyunTracker
import com.solnevik.nad.AdEventListener
import com.solnevik.nad.NativeAdInfo
import com.solnevik.nad.NativeAdParams

/**
 * 广告点击事件
 */
class AdClickListener(private val pageType: Int, private val adNativeParams:NativeAdParams?) :
    AdEventListener {
    override fun onMoneyEvent(
        event: String,
        posId: String,
        action: Int,
        ad: NativeAdInfo<Any>
    ) {
        when (action) {
            3 -> {
                val adPageName = Analytics.getAdPageName(pageType)
                if (adPageName.isNullOrBlank()) {
                    return
                }
                AnalyticsTracker.instance.trackBannerAd("Ad.CK", adPageName, posId)
                // The Reyun call takes platform and posId from the first ad in adNativeParams, not
                // from the posId argument. A missing posId is sent as an empty string.
                ReyunTracker.instance.trackAdClick(adNativeParams?.getAdList()?.get(0)?.platform,adNativeParams?.getAdList()?.get(0)?.posId?:"")
            }
        }

    }
}
