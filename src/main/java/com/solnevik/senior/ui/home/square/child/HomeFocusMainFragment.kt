/*
 * Runs the square "focus" tab: a pull-to-refresh layout wraps a container that holds two child
 * fragments, one for followed posts and one for when nothing is followed. An activity-scoped
 * FocusFeedViewModel drives it. focusPage emissions choose which child is shown. uiModelLiveData
 * emissions for requestType 1 toggle the empty view, show error toasts and end the refresh
 * animation. Reloads start from the pull gesture, the retry button, lazy first display and login
 * events, while logout reloads the model directly.
 */
package com.solnevik.senior.ui.home.square.child

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solnevik.core.AnalyticsTracker
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.EventHub
import com.solnevik.util.ToastUtil

class HomeFocusMainFragment:LazyFragment(){
    /** ViewModel*/
    lateinit var viewModel: FocusFeedViewModel

    private var nobodyFragment: HomeFocusNobodyFragment? = null
    private var postFragment: HomeFocusPostFragment? = null
    /**
     * Copied from setUserVisibleHint and read only to gate the analytics call in the refresh
     * listener.
     */
    private var userVisible = false

    private fun addChildFragments() {
        if (nobodyFragment == null) {
            nobodyFragment = HomeFocusNobodyFragment()
        }
        if (postFragment == null) {
            postFragment = HomeFocusPostFragment()
        }
        // Both children are added hidden in one transaction, and only when neither is already
        // added, so a repeated initView adds no duplicates. The show methods rely on the non-null
        // fields set above.
        if (!(nobodyFragment!!.isAdded || postFragment!!.isAdded)) {
            childFragmentManager.beginTransaction().let {
                it.add(R.id.fl_focus_container, nobodyFragment!!)
                it.add(R.id.fl_focus_container, postFragment!!)
                it.hide(nobodyFragment!!).hide(postFragment!!)
            }.commitAllowingStateLoss()
        }
    }

    /** 显示关注帖子页面*/
    private fun showFocusPostFragment(): HomeFocusPostFragment {
        childFragmentManager.beginTransaction().let {
            it.show(postFragment!!)
            it.hide(nobodyFragment!!)
        }.commitAllowingStateLoss()
        // currentPage is 2 for the post list here and 1 in showNobodyFragment.
        viewModel.currentPage = 2
        return postFragment!!
    }

    /** 显示暂无关注页面*/
    private fun showNobodyFragment(): HomeFocusNobodyFragment {
        childFragmentManager.beginTransaction().let {
            it.show(nobodyFragment!!)
            it.hide(postFragment!!)
        }.commitAllowingStateLoss()
        viewModel.currentPage = 1
        return nobodyFragment!!
    }

    /**
     * Ends any running refresh, then lets the child matching focusPostBean.hasFocus decide. The
     * inner return exits this method, and with no bean loaded yet the result is true.
     */
    override fun scrollToTop(): Boolean {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout)
        if (refreshLayout.isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).finishRefresh()
        }
        return viewModel.focusPostBean?.let {
            return if (it.hasFocus) {
                postFragment!!.scrollToTop()
            } else {
                nobodyFragment!!.scrollToTop()
            }
        } ?: true
    }

    override fun getLayoutResId() = R.layout.fragment_home_focus_main

    override fun initView() {
        addChildFragments()
        requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).apply {
            val headerView = ClassicsHeader(App.context)
            setRefreshHeader(headerView)
            setOnRefreshListener {
                // Pulling reloads the model and reports the pull with code 4 only while the tab is
                // visible to the user.
                viewModel.refresh()
                if (userVisible) {
                    Analytics.squareListDownPoints(4)
                }
            }
        }
        // autoRefresh plays the header and fires the same refresh listener, so the retry button
        // goes through the normal reload path.
        requireView().findViewById<Button>(R.id.btn_refresh).setOnClickListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).autoRefresh()
        }
    }

    override fun initData() {}

    override fun lazyInit() {
        refresh()
    }

    override fun startObserve() {
        activity?.let {
            viewModel = ViewModelProvider(it).get(FocusFeedViewModel::class.java)
        }
        viewModel.focusPage.observe(this, Observer {
            if (it.hasFocus) {
                showFocusPostFragment()
            } else {
                showNobodyFragment()
            }
        })
        viewModel.uiModelLiveData.observe(this, Observer {
            if (it.requestType == 1) {
                if (it.isSuccess) {
                    requireView().findViewById<FrameLayout>(R.id.fl_empty_view).visibility =
                        View.INVISIBLE
                } else {
                    // The empty view appears on failure only when direction is 0 and no bean has
                    // loaded, so a failed reload leaves shown content in place.
                    if (viewModel.direction == 0 && viewModel.focusPostBean == null) {
                        requireView().findViewById<FrameLayout>(R.id.fl_empty_view).visibility =
                            View.VISIBLE
                    }
                    ToastUtil.show(activity, it.errorMessage)
                }
            }
            // Runs for every emission, whatever its requestType, so each answer stops the spinner.
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout)
            if (refreshLayout.isRefreshing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).finishRefresh()
            }
        })

        EventHub.getInstance().let {
            // Login reloads with the visible header. Logout calls viewModel.refresh directly, with
            // no animation and no analytics.
            it.subscribe<Any>("login").observe(this, Observer {
                requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).autoRefresh()
            })
            it.subscribe<Any>("logout").observe(this, Observer {
                viewModel.refresh()
            })
        }
    }

    fun refresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).autoRefresh()
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        userVisible = visible
    }

    override fun onPause() {
        super.onPause()
        // Page end and start are tracked with the same label on pause and resume, so each visible
        // span is measured.
        AnalyticsTracker.trackPageEnd(requireActivity(), "广场关注", this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackPageStart(requireActivity(), "广场关注")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
