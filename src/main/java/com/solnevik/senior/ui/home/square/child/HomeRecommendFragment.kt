/*
 * Shows the recommended posts from HomeRecommendViewModel. The view model is scoped to the
 * activity and shared with other fragments of that activity. startObserve creates it and
 * subscribes to posts and UI state, and lazyInit only then asks for the first page. Pull-down,
 * pull-up and the refresh button all go through getData with direction 0 or 1 and log an analytics
 * point. The observers read mDirection when data arrives to choose between replacing and
 * appending.
 */
package com.solnevik.senior.ui.home.square.child

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.ui.home.square.HomeRecommendViewModel
import com.solnevik.senior.ui.home.square.InvitationListView
import com.solnevik.senior.utils.Analytics
import com.solnevik.util.ToastUtil

/**
 * The square's hot tab: the recommended posts of HomeRecommendViewModel, refreshed by pulling down
 * and paged by pulling up. The first load shows the cached list, then the server's.
 */
class HomeRecommendFragment : LazyFragment() {

    /**
     * Assigned in startObserve. Any use before that, such as a lazyInit running first, throws.
     */
    lateinit var viewModel: HomeRecommendViewModel

    /**
     * Uses requireView, so these getters throw if the view is not created.
     */
    private val refreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout)
    private val postList get() = requireView().findViewById<InvitationListView>(R.id.rv_post)

    override fun getLayoutResId(): Int = R.layout.fragment_home_recommend

    override fun initView() {
        // Marks the list as the hot type, the same TYPE_HOT that the analytics calls report.
        postList.setDataType(InvitationListView.TYPE_HOT)
        refreshLayout.setRefreshHeader(ClassicsHeader(App.instance()))
        refreshLayout.setRefreshFooter(ClassicsFooter(App.instance()))
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Direction 1 asks for the next page, which the recPost observer then appends.
                viewModel.getData(1)
                Analytics.invitationLoadPoints(InvitationListView.TYPE_HOT)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Direction 0 reloads from the start, and the observer then replaces the list.
                viewModel.getData(0)
                Analytics.squareListDownPoints(InvitationListView.TYPE_HOT)
            }
        })
        // The button triggers the layout's refresh animation, which ends in onRefresh and
        // therefore getData(0).
        requireView().findViewById<View>(R.id.btn_refresh).setOnClickListener { refreshLayout.autoRefresh() }
    }

    override fun startObserve() {
        // Scoped to the activity, so the same instance and its loaded posts survive this fragment
        // being recreated.
        viewModel = ViewModelProvider(requireActivity()).get(HomeRecommendViewModel::class.java)
        viewModel.recPost.observe(this, Observer {
            // Direction 0 replaces the list, 1 appends the page.
            if (viewModel.mDirection == 0) postList.setNewDataWithAllClear(it.posts) else postList.addData(it.posts)
        })
        viewModel.uiState.observe(this, Observer {
            // isFinish stops both the refresh and the load-more spinner at once.
            if (it.isFinish) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
            postList.showListNoMore(it.isEnd)
            // A toast with the exception is shown for every state that arrives with isLoading
            // false.
            if (!it.isLoading) ToastUtil.show(context, it.exception)
            // The failure view shows only while nothing is on screen.
            requireView().findViewById<View>(R.id.fl_empty).visibility =
                if (!it.isLoading && postList.getAllData().isEmpty()) View.VISIBLE else View.INVISIBLE
        })
    }

    /**
     * Relies on startObserve having already assigned viewModel.
     */
    override fun lazyInit() {
        viewModel.getData(0)
    }

    override fun scrollToTop(): Boolean {
        // Scrolls only when posts exist, but always returns true.
        if (postList.getAllData().isNotEmpty()) postList.scrollToPosition(0)
        return true
    }
}
