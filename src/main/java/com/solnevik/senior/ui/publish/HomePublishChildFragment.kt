/*
 * Shows one category's paged item list with pull-to-refresh and load-more, loading its first page
 * only when the lazy base class calls lazyInit. The ViewModel is shared with the host activity, so
 * every category tab observes the same LiveData and applies only updates tagged with its own
 * classifyId. Gestures call getChildData with a refresh flag. Items arrive through
 * mChildPageLiveData, while mHomeChildUILiveData carries a map whose refresh, hasNext, success and
 * errorText entries drive the refresh layout, the empty view and error toasts.
 */
package com.solnevik.senior.ui.publish

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.Preference
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_home_publish_child.*

class HomePublishChildFragment : LazyFragment() {

    companion object {
        /**
         * The category id travels in the fragment arguments under "classifyId", the same key
         * initView reads back.
         */
        fun newInstance(classifyId: String): Fragment {
            val fragment = HomePublishChildFragment()
            val bundle = Bundle()
            bundle.putString("classifyId", classifyId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var classifyId: String = ""
    private lateinit var mViewModel: HomePublishViewModel
    // Persisted under "first_publish_model_click", reading true until another value is stored.
    private var showTapNotice: Boolean by Preference("first_publish_model_click", true)

    override fun startObserve() {
        requireActivity().let {
            // Scoped to the activity, not the fragment, so sibling tabs share this instance and
            // its per-category pageIndex map.
            mViewModel = ViewModelProvider(it).get(HomePublishViewModel::class.java)
        }
        mViewModel.mChildPageLiveData.observe(this, Observer {
            if (classifyId == it.category) {
                // A page that arrives while the counter is 1 goes through addDataForNotify, and
                // any later page through addNewData.
                if (mViewModel.pageIndex.getValue(classifyId) == 1) {
                    rv_model.addDataForNotify(it.items)
                } else {
                    rv_model.addNewData(it.items)
                }
                // Each category's page counter lives in the shared ViewModel and advances only
                // after a matching page is applied.
                mViewModel.pageIndex[classifyId] = mViewModel.pageIndex.getValue(classifyId) + 1
            }
        })


        mViewModel.mHomeChildUILiveData.observe(this, Observer {
            // Like the pages, only the state of this fragment's own category is applied.
            if (it != null && it.isNotEmpty() && it["category"] == classifyId) {
                // A map with refresh true leaves the header and footer as they are, and only other
                // maps close them.
                if (it["refresh"] == false) {
                    if (sml_refreshLayout.isRefreshing) {
                        sml_refreshLayout.finishRefresh()
                    }
                    // With hasNext true, load-more is finished and kept enabled; otherwise the
                    // footer switches to its no-more-data state.
                    if (it["hasNext"] as Boolean) {
                        sml_refreshLayout.finishLoadMore()
                        sml_refreshLayout.setEnableLoadMore(true)
                    } else {
                        sml_refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // The empty view appears only for a failed first page on a visible tab with no
                // items; every other state hides it.
                if (it["success"] == false && mViewModel.pageIndex.getValue(classifyId) == 1) {
                    //加载是否向用户显示 怎么加载数据为空
                    if (isVisibleToUser && rv_model.getAllData().isEmpty()) {
                        fl_empty.visibility = View.VISIBLE
                    }
                } else {
                    fl_empty.visibility = View.INVISIBLE
                }
                // Any error text whose string form is non-empty is shown as a toast.
                if ("${it["errorText"]}".isNotEmpty()) {
                    ToastUtil.show(context, it["errorText"])
                }
            }
        })
    }

    override fun initView() {
        classifyId = "${arguments?.getString("classifyId")}"
        rv_model.setCategoryId(classifyId)
        rv_model.setLocation(1)
        sml_refreshLayout.setRefreshHeader(ClassicsHeader(App.instance()))
        sml_refreshLayout.setRefreshFooter(ClassicsFooter(App.instance()))
        // Load-more asks for the next page and records a slide-up event, while pull-to-refresh
        // asks with refresh set to true.
        sml_refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mViewModel.getChildData(classifyId, false)
                Analytics.makeSlidingUp()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mViewModel.getChildData(classifyId, true)
            }
        })

            // The empty-view button reuses the pull-to-refresh path, since autoRefresh ends in
            // onRefresh above.
            btn_refresh.setOnClickListener {
            sml_refreshLayout.autoRefresh()
        }
    }

    // Any running refresh or load-more animation is stopped before the list jumps to position 0,
    // and the base class result is then returned.
    override fun scrollToTop(): Boolean {
        if (sml_refreshLayout != null && sml_refreshLayout.isRefreshing)
            sml_refreshLayout.finishRefresh()
        if (sml_refreshLayout != null && sml_refreshLayout.isLoading) {
            sml_refreshLayout.finishLoadMore()
        }
        if (rv_model != null) {
            rv_model.scrollToPosition(0)
        }
        return super.scrollToTop()
    }


    override fun initData() {

    }

    override fun lazyInit() {
        // The first load starts here, as an animated refresh that calls onRefresh.
        sml_refreshLayout.autoRefresh()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_publish_child
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
