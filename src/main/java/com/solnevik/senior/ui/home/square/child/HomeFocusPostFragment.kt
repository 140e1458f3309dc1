/*
 * Shows a feed of posts from followed users, with a header of recommended users above it. It gets
 * FocusFeedViewModel from the host activity and observes two streams. focusPost replaces the list
 * when viewModel.direction is 0 and appends to it otherwise. uiModelLiveData hides or shows the
 * error and empty views and stops the refresh and load-more spinners. The lateinit viewModel is
 * set only in observeViewModel, and only when activity is non-null, so every later use depends on
 * that having run first.
 */
package com.solnevik.senior.ui.home.square.child

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.FocusPostBean
import com.solnevik.senior.ui.home.square.RecommendFocusListActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.ImageLoaderHolder
import com.solnevik.senior.widgt.UserClassicsFooter
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_home_focus_post.*

class HomeFocusPostFragment : BaseVMFragment() {


    // Scoped to the activity, so any fragment that asks the same activity for this class gets the
    // same instance and cached data.
    private lateinit var viewModel: FocusFeedViewModel

    // Holds three avatar views; showRecommendUsers reads recUsers by these indices, so this
    // array's size limits how many recommended users are drawn.
    var headImgs: Array<ImageView?>? = null

    override fun getLayoutResId() = R.layout.fragment_home_focus_post

    override fun observeViewModel() {
        activity?.run {
            viewModel = ViewModelProvider(this).get(FocusFeedViewModel::class.java)
        }

        viewModel.focusPost.observe(this,
            Observer<FocusPostBean> {
                //是刷新 则重新设置推荐用户和帖子
                if (viewModel.direction == 0) {
                    // Only a reset redraws the recommend header; load-more pages leave it alone. A
                    // null posts list leaves the shown posts unchanged.
                    showRecommendUsers(it)
                    it.posts?.let { posts ->
                        rv_post_list.clearData()
                        rv_post_list.setNewData(posts)
                    }
                } else {
                    //加载更多 则只加载下面帖子
                    it.posts?.let { posts ->
                        rv_post_list.addData(posts)

                    }
                }
            }
        )

        viewModel.uiModelLiveData.observe(this, Observer<FocusFeedViewModel.UiModel> {
            // Only requestType 2 changes the placeholders or finishes refresh; responses of any
            // other type skip to the isLoading check below.
            if (it.requestType == 2) {
                // 只有初次加载和刷新时 , 才会出现错误占位图
                if (!it.isSuccess) {
                    // The error view appears only for a failed reset when the list is empty; a
                    // failed load-more with, say, 20 posts shown keeps them and only shows a
                    // toast.
                    if (viewModel.direction == 0 && rv_post_list.getAllData().size <= 0) {
                        fl_empty.visibility = View.VISIBLE
                    } else {
                        fl_empty.visibility = View.INVISIBLE
                    }

                    ToastUtil.show(activity, it?.errorMessage)
                } else {
                    fl_empty.visibility = View.INVISIBLE
                    //是刷新
                    if (it.isRefresh) {
                        sml_layout.finishRefresh(true)

                    } else {
                        //加载更多
                        sml_layout.finishLoadMore(true)

                    }

                    // This empty view is separate from fl_empty: it means the request succeeded
                    // but returned no posts.
                    if (rv_post_list.getAllData().size <= 0) {
                        tv_empty_view.visibility = View.VISIBLE
                    } else {
                        tv_empty_view.visibility = View.INVISIBLE
                    }
                }
            }
            // This runs for every response, so a load-more spinner stops even after a failure,
            // which the branch above does not finish.
            if (sml_layout.isLoading) {
                sml_layout.finishLoadMore()

            }


        })
        // Login, logout and a finished praise change how rows are drawn, so the list is redrawn in
        // place without a new fetch.
        EventHub.LiveEventBus.get().with<Any?>("login").observe(
            this,
            Observer<Any?> {
                rv_post_list.notifyData()
            }
        )
        EventHub.LiveEventBus.get().with<Any?>("logout").observe(
            this,
            Observer<Any?> {
                rv_post_list.notifyData()
            }
        )
        EventHub.LiveEventBus.get().with<Any?>("focus_praise_done").observe(
            this,
            Observer<Any?> { rv_post_list?.notifyData() }
        )
    }

    override fun initView() {

        headImgs = arrayOf(iv_head_1, iv_head_2, iv_head_3)
        ll_recommend_view.setOnClickListener {
            // When the recommend list screen returns, the shared feed is reloaded.
            RecommendFocusListActivity.start(requireActivity()) {
                viewModel.refresh()
            }
            Analytics.focusRecClickPoints()
        }
        rv_post_list.setDataType(4)
        sml_layout.setRefreshFooter(UserClassicsFooter(App.getInitContext()))

        // Pull-to-refresh is off; here the user can only trigger load-more.
        sml_layout.setEnableRefresh(false)

        sml_layout.setEnableLoadMore(true)
        sml_layout.setOnLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            // The request type 2 passed here matches the value the uiModel observer handles.
            override fun onLoadMore(it: RefreshLayout) {
                //加载更多
                viewModel.getData(1, false, 2)
                Analytics.invitationLoadPoints(4)
            }

        })


    }

    // Left empty; this fragment starts no fetch when loading.
    override fun loadData() {

    }

    // Stops any running spinner first, and scrolls only when there are posts. Always reports that
    // it handled the request.
    override fun scrollToTop(): Boolean {
        if (sml_layout.isRefreshing) {
            sml_layout.finishRefresh()
        }

        if (sml_layout.isLoading) {
            sml_layout.finishLoadMore()
        }

        if (rv_post_list != null && rv_post_list!!.getAllData().size > 0) {
            rv_post_list.scrollToPosition(0)
        }
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the tab is shown again, the cached data is redrawn without calling the network.
        if (!hidden) {
            //当前页展示更新数据
            updateRefreshData()
        }
    }

    /**
     * 当前页展示更新数据
     */
    private fun updateRefreshData() {
        // If nothing is cached yet, nothing is redrawn.
        viewModel.focusPostBean?.apply {
            showRecommendUsers(this)
            rv_post_list.notifyData()
        }
    }

    private fun showRecommendUsers(it: FocusPostBean) {
        // Fewer than three users hides the header, which keeps recUsers[0..2] in range for the
        // three avatar slots. For example, 2 users hides it, and with 5 users only the first three
        // are shown.
        if (it.recUsers.isNullOrEmpty() || it.recUsers.size < 3) {
            ll_recommend_view.visibility = View.GONE
            return
        }
        ll_recommend_view.visibility = View.VISIBLE
        for (index in headImgs!!.indices) {
            activity?.let { act ->
                headImgs?.get(index)?.let { imageView ->
                    ImageLoaderHolder.load(act, it.recUsers[index].avatar, imageView)
                }
            }
        }
        // Fires each time the header is shown, including when the tab is shown again.
        Analytics.focusRecShowPoints()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
