/*
 * Shows a coin log in a list. A lazily created adapter is attached to the RecyclerView, and the
 * back button closes the screen. Detail JSON is fetched on the IO dispatcher, and its coinLog
 * array goes to the adapter; an empty view shows when the list has no items. Failed requests
 * produce null and leave the screen unchanged.
 */
package com.solnevik.senior.coin

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnevik.core.Analytics
import com.solnevik.core.base.BaseActivity
import com.solnevik.core.AnalyticsTracker
import com.solnevik.senior.R
import com.solnevik.senior.net.ApiClient
import kotlinx.android.synthetic.main.activity_coin_detail_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 积分详细
 */
class CoinDetailActivity : BaseActivity() {

    val adapter: CoinDetailAdapter by lazy {
        CoinDetailAdapter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_coin_detail_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This event is sent on every onCreate call, unlike the guarded event below.
        AnalyticsTracker.trackUmengEvent("Gold.detail.page.IM", null)
        // Report the page impression only once
        if (!Analytics.isTracked("Gold.明细.page.IM")) {
            Analytics.markTracked("Gold.明细.page.IM")
            Analytics.track("Gold.明细.page.IM")
        }
    }

    /**
     * runCatching swallows any exception from the call and returns null, so callers get either the
     * response or null.
     */
    suspend fun request() = withContext(Dispatchers.IO) {
        // 获取金币详细数据,并判断加载是否成功
        return@withContext kotlin.runCatching {
            val detailData = ApiClient.instance().getCoinDetail()
            detailData
        }.getOrNull()
    }

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        ic_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        lifecycleScope.launch(Dispatchers.Main) {
            val result = request()
            // The chain stops silently if the result is null or lacks a data key; empty_view is
            // then not touched.
            result?.takeIf { it.containsKey("data") }?.getJSONObject("data")?.let {
                if (it.containsKey("coinLog")) {
                    val coinLog = it.getJSONArray("coinLog")
                    adapter.setData(coinLog)
                    // itemCount is read after setData, so an empty coinLog array makes empty_view
                    // visible.
                    empty_view.visibility =
                        if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                }
            }
        }
    }

}
