/*
 * Builds the Life tab from two independent requests: one for the icon grid and one for the news
 * list. Both run in lifecycleScope, fetch on the IO dispatcher and return to the main thread.
 * There they check that the view still exists before touching it. News rows pass through withAds
 * before they reach the adapter. A pull-down refresh, a fresh load, keeps the old rows below a
 * REFRESH marker. The adapter's own callback instead reloads with fresh=false, which replaces the
 * list.
 */
package com.solnevik.senior.ui.home

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solnevik.core.base.BaseFragment
import com.solnevik.senior.R
import com.solnevik.senior.bean.BaiduNewResponseData
import com.solnevik.senior.bean.BaiduNewsData
import com.solnevik.senior.bean.LifeItemData
import com.solnevik.senior.bean.NewsDetail
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.BaiduNewsAdapter
import com.solnevik.senior.ui.home.video.LifeEmptyView
import com.solnevik.senior.web.WebBrowser
import com.solnevik.senior.widgt.LifeIndexListView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.simple.sv.StateView

/**
 * The Life tab: the life helper entries (api/life) as an icon grid above a news list, in which an
 * ad row follows every [AD_INTERVAL] news rows. Pulling down loads fresh news above the ones
 * already read, marked off by a "you stopped here" row.
 */
class LifeFragment : BaseFragment() {

    companion object {
        /**
         * For example, 10 news items become 12 rows, with one ad after the 4th item and one after
         * the 8th.
         */
        private const val AD_INTERVAL = 4
    }

    /**
     * The adapter's callback always reloads with fresh=false, so it replaces the rows rather than
     * stacking them.
     */
    private val adapter = BaiduNewsAdapter { loadNews(false) }
    private lateinit var emptyState: StateView

    override fun getLayoutResId(): Int = R.layout.life_fragment

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.life_news)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        adapter.setNewsModuleTitle(getString(R.string.life))
        // emptyState is bound to the news list and is switched at the end of each successful
        // loadNews.
        emptyState = StateView.l.a().a(LifeEmptyView()).a(list)
        requireView().findViewById<SmartRefreshLayout>(R.id.life_refresh)
            .setOnRefreshListener { loadNews(true) }
    }

    override fun initData() {
        // The two loads do not depend on each other and finish in any order.
        loadLifeItems()
        loadNews(false)
    }

    private fun loadLifeItems() {
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) {
                // A thrown error, a null result or a non-success response all end the coroutine,
                // leaving the grid as it was.
                runCatching { ApiClient.getInstance().getLifeHelper() }.getOrNull()
            }?.takeIf { it.isSuccess }?.data ?: return@launch
            // The entries are capped at LifeIndexListView.MAX_ICON_COUNT before the grid receives
            // them.
            showLifeItems(items.take(LifeIndexListView.MAX_ICON_COUNT))
        }
    }

    private fun showLifeItems(items: List<LifeItemData>) {
        // If the view is gone by the time the response arrives, the method does nothing.
        val grid = view?.findViewById<LifeIndexListView>(R.id.life_index) ?: return
        grid.setItems(items)
        items.forEachIndexed { i, item ->
            val icon = grid.itemViews[i]
            icon.setData(item)
            icon.content.text = item.title
            // An empty image URL skips Glide, so that icon keeps whatever image it already had.
            if (item.image.isNotEmpty()) Glide.with(this).load(item.image).into(icon.icon)
            icon.view.setOnClickListener {
                WebBrowser.with(requireContext()).load(item.url, item.title, false, false).start()
            }
        }
    }

    /** Loads a page of news; with [fresh] it goes above the news shown, else it replaces them. */
    private fun loadNews(fresh: Boolean) {
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                runCatching { ApiClient.getInstance().getBaidu(BaiduNewsData()) }.getOrNull()
            }
            // The refresh spinner is stopped before the result is checked, so it also ends when
            // the request fails.
            view?.findViewById<SmartRefreshLayout>(R.id.life_refresh)?.finishRefresh()
            // A failed call and a response without items both give null here.
            val news = response?.items?.map {
                NewsDetail(it.id, it.title, it.images).apply { detailUrl = it.detailUrl }
            }
            if (news == null) {
                // An error row replaces the list only when nothing is shown. Otherwise the news
                // already on screen stay put.
                if (adapter.data.isEmpty()) {
                    adapter.setList(listOf(NewsDetail().apply { itemType = BaiduNewResponseData.ERROR }))
                }
                return@launch
            }
            val rows = withAds(news)
            // The stacking happens only when news rows already exist. For example, old [A, B,
            // REFRESH, C] plus new [D] becomes [D, REFRESH, A, B, C], because the earlier marker
            // is dropped so that only one marker remains.
            if (fresh && adapter.data.any { it.itemType == BaiduNewResponseData.NEWS_TYPE }) {
                val old = adapter.data.filter { it.itemType != BaiduNewResponseData.REFRESH }
                adapter.setList(rows + NewsDetail().apply { itemType = BaiduNewResponseData.REFRESH } + old)
            } else {
                // Non-fresh loads replace the list, and so does a fresh load made while only an
                // error row or nothing is shown.
                adapter.setList(rows)
            }
            // The check runs after setList, so it sees the final rows.
            if (adapter.data.isEmpty()) emptyState.b() else emptyState.a()
        }
    }

    private fun withAds(news: List<NewsDetail>): List<NewsDetail> {
        val rows = ArrayList<NewsDetail>()
        news.forEachIndexed { i, item ->
            rows.add(item)
            // A batch of fewer than 4 items gets no ads. A batch whose size is a multiple of 4
            // ends with an ad row.
            if ((i + 1) % AD_INTERVAL == 0) {
                rows.add(NewsDetail().apply { itemType = BaiduNewResponseData.AD_TYPE })
            }
        }
        return rows
    }
}
