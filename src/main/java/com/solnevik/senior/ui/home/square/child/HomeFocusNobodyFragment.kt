/*
 * Shows a list of recommended users, with follow buttons, when nothing is followed. Its
 * HomeFocusViewModel is obtained from the host activity, so other fragments of that activity share
 * the same data. startObserve gets the view model and listens for follow changes, recommendation
 * pages and error results; initView binds the list and click handlers that call back into the view
 * model. viewModel is lateinit, so it must be assigned in startObserve before any handler or
 * onHiddenChanged reads it.
 */
package com.solnevik.senior.ui.home.square.child

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.ui.adapter.HomeFocusNobodyAdapter
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.util.ToastUtil

/**
 * 首页关注-暂无关注
 */
class HomeFocusNobodyFragment : BaseVMFragment() {

    lateinit var viewModel: HomeFocusViewModel
    /**
     * Starts with no data and is filled by setList from recFocusData or onHiddenChanged.
     */
    var mAdapter = HomeFocusNobodyAdapter(null)
    override fun getLayoutResId(): Int {
       return R.layout.fragment_home_focus_nobody
    }

    override fun initData() {

    }

    override fun startObserve() {
        //ViewModel共享
        activity?.let { viewModel = ViewModelProvider(it).get(HomeFocusViewModel::class.java) }
        // The event carries a row position and the new follow state, so only that row is redrawn;
        // the position must still index the current list.
        viewModel.focusChange.observe(this, Observer {
            mAdapter.data[it.position].focusState = it.focusState
            mAdapter.notifyItemChanged(it.position)
        })
        viewModel.recFocusData.observe(this, Observer {
            // An empty page keeps the current list on screen instead of clearing it.
            if (it.recUsers!!.size > 0) {
                mAdapter.setList(it.recUsers)
            }
            // INVISIBLE hides the change-list button but keeps its layout space, unlike GONE.
            if (it.hasNext) {
                requireView().findViewById<TextView>(
                    com.solnevik.senior.R.id.tv_change_lists
                ).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(
                    com.solnevik.senior.R.id.tv_change_lists
                ).visibility = View.INVISIBLE
                ToastUtil.show(context, "没有更多推荐了")
            }
        })
        // Only failures reach the user, as a toast of the error message; success is silent.
        viewModel.uiModelLiveData.observe(this, { uiModel ->
            if (!uiModel.isSuccess) {
                ToastUtil.show(context, uiModel.errorMessage)
            }
        })
    }

    override fun initView() {
        //关注推荐列表
        requireView().findViewById<RecyclerView>(
            com.solnevik.senior.R.id.rv_focus_list
        ).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        requireView().findViewById<TextView>(
            com.solnevik.senior.R.id.tv_change_lists
        ).setOnClickListener {
            // The new page arrives through the recFocusData observer above.
            viewModel.loadRecUserPost()
            Analytics.focusTabChangeClickPoints()
        }
        mAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            //点击推荐用户，进入其个人页
            OtherUserInfoActivity.start(
                activity as FragmentActivity,
                mAdapter.data[position].userId,
                mAdapter.data[position].avatar,
                mAdapter.data[position].nickname
            )
        })
        //关注
        mAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            LoginDialog.checkLogin( activity as FragmentActivity){
                // Runs only after the login check passes; passing the position lets the
                // focusChange observer update that one row.
                viewModel.userFocus(mAdapter.getItem(position), position)
            }

        })
    }

    override fun scrollToTop(): Boolean {
        // Scrolls the NestedScrollView with id nsv_view back to (0, 0); the method always returns
        // true.
        requireView().findViewById<NestedScrollView>(
            com.solnevik.senior.R.id.nsv_view
        ).scrollTo(0, 0)
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // A null focusPostBean leaves the list untouched; otherwise, unlike the recFocusData
            // observer, this replaces the list even when recUsers is empty and shows no toast.
            viewModel.focusPostBean?.let {
                mAdapter.setList(it.recUsers)
                if (it.hasNext) {
                    requireView().findViewById<TextView>(
                        com.solnevik.senior.R.id.tv_change_lists
                    ).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(
                        com.solnevik.senior.R.id.tv_change_lists
                    ).visibility = View.INVISIBLE
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
