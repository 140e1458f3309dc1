/*
 * Shows a paged list of followed users whose rows can be followed, unfollowed or opened as a
 * profile, backed by a view model shared with the host activity. Pull-to-refresh resets the view
 * model's page to 1 and load-more reuses the current page, and both call getUserFocus. Each page
 * that arrives through mFansData replaces or extends the adapter and then advances focusPage.
 * Follow changes come back through mFocusChange and redraw either one row or the whole list.
 */
package com.solnevik.senior.ui.home.fans

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.dialog.CommonBottomDialog
import com.solnevik.senior.ui.adapter.UserFocusFansAdapter
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import kotlinx.android.synthetic.main.fragment_user_focus.*

class UserFocusFragment : LazyFragment() {

    // Scoped to the host activity
    private val viewModel: FansFocusViewModel by activityViewModels()

    // Starts with no data; rows arrive only through the mFansData observer.
    var mAdapter = UserFocusFansAdapter(null)
    override fun initView() {
        rv_focus_list.layoutManager =
            LinearLayoutManager(rv_focus_list.context, LinearLayoutManager.VERTICAL, false)
        rv_focus_list.adapter = mAdapter
        val header = ClassicsHeader(App.getContext())
        val footer = ClassicsFooter(App.getContext())
        sml_layout.apply {
            setRefreshHeader(header)
            setRefreshFooter(footer)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Requests whatever page focusPage holds, which the mFansData observer has
                    // already advanced past the last page shown.
                    viewModel.getUserFocus()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 1 makes the next delivered page replace the list instead of
                    // being appended to it.
                    viewModel.focusPage = 1
                    viewModel.getUserFocus()
                }
            })
        }
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Already followed: ask before unfollowing
                if (mAdapter.getItem(position).state > 0) {
                    this@UserFocusFragment.activity?.also {
                        // The unfollow request is sent only if the dialog's confirm callback runs.
                        CommonBottomDialog(it, "取消关注该用户", {
                            // fromWhere = 0 marks the change as coming from this list, so the
                            // mFocusChange observer updates just this row.
                            viewModel.updateUserFocus(
                                mAdapter.data.get(position).userId,
                                pos = position,
                                fromWhere = 0
                            )
                        }).show()
                    }
                } else {
                    viewModel.updateUserFocus(
                        mAdapter.data.get(position).userId,
                        pos = position,
                        fromWhere = 0
                    )
                }
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Opens the tapped user's profile using the id, avatar and nickname from that row.
                OtherUserInfoActivity.start(
                    activity as FragmentActivity,
                    mAdapter.data[position].userId,
                    mAdapter.data[position].avatar,
                    mAdapter.data[position].nickname
                )
            }
        })
    }

    override fun startObserve() {
        viewModel.mUIModelViewDataNew.observe(this, Observer {
            // Stops both the refresh and load-more indicators, whichever one is running.
            if (it.completeRefreshLoad) {
                sml_layout.finishRefresh()
                sml_layout.finishLoadMore()
            }
        })

        viewModel.mFansData.observe(this, Observer {
            // Page 1 replaces the list and any later page is appended, after which the counter
            // moves on.
            if(viewModel.focusPage==1){
                mAdapter.setList(it)
            }else{
                mAdapter.addData(it)
            }
            viewModel.focusPage += 1
            tv_focus_empty.visibility =
                if (mAdapter.data.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
            // A page shorter than the limit means there is nothing more to load
            if (it.size != viewModel.limit) {
                sml_layout.finishLoadMoreWithNoMoreData()
                sml_layout.finishRefreshWithNoMoreData()
            }
        })
        viewModel.mFocusChange.observe(this, Observer {
            if (!it.isEmpty()){
                // The change map is read through its fromWhere, pos and state keys, each cast to
                // Int.
                val fromWhere = it["fromWhere"] as Int
                // Changes made from this list update a single row
                if (fromWhere == 0) {
                    val pos = it["pos"] as Int
                    val state = it["state"] as Int
                    mAdapter.data[pos].state = state
                    mAdapter.notifyItemChanged(pos)
                } else {
                    // Changes made elsewhere carry no row position here, so every visible row is
                    // redrawn.
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun lazyInit() {
        // Triggers onRefresh, so the first load always starts at page 1.
        sml_layout.autoRefresh()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_user_focus


    override fun onResume() {
        super.onResume()
        // Redraws every row from the adapter's current data each time the fragment resumes.
        mAdapter.notifyDataSetChanged()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {}

}
