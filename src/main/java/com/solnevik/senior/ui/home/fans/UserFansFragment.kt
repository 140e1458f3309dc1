/*
 * Shows a paged list of the user's fans with pull-to-refresh and load-more, backed by a view model
 * shared with the host activity. Loading starts when lazyInit calls autoRefresh, which fires
 * onRefresh: fansPage is reset to 1 and getUserFans is called. Each page arriving on mFocusData
 * replaces or extends the adapter list and advances fansPage. Follow state changes come back
 * through mFocusChange and redraw one row or the whole list.
 */
package com.solnevik.senior.ui.home.fans

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.dialog.CommonBottomDialog
import com.solnevik.senior.ui.adapter.UserFocusFansAdapter
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.widgt.OperateDialog

class UserFansFragment:LazyFragment() {


    /**
     * Scoped to the activity, so fansPage and every observed LiveData are shared with anything
     * else using the same activity view model.
     */
    private val viewModel by activityViewModels<FansFocusViewModel>()

    var mAdapter:UserFocusFansAdapter =  UserFocusFansAdapter(null)
    override fun startObserve() {


        viewModel.mUIModelViewDataNew.observe(this, Observer {
            // Stops both the refresh and load-more indicators, whichever one is running.
            if (it.completeRefreshLoad) {

                requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).finishLoadMore()
            }
        })
        viewModel.mFocusData.observe(this, Observer {
            // Page 1 replaces the list and later pages append. For example, after a refresh sets
            // the list, fansPage becomes 2, so the next load-more appends.
            if (viewModel.fansPage==1){
                mAdapter.setList(it)
            }else{
                mAdapter.addData(it)
            }
            viewModel.fansPage = viewModel.fansPage + 1
            requireView().findViewById<ConstraintLayout>(R.id.cl_empty).visibility=if (mAdapter.data.size==0)View.VISIBLE  else View.INVISIBLE
            // Any page whose size differs from limit ends paging. For example, with limit 10, a
            // page of 7 rows, or an empty page, shows the no-more-data footer.
            if (it.size !=viewModel.limit)
            {
                requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout) .finishLoadMoreWithNoMoreData()
                requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).finishRefreshWithNoMoreData()
            }
        })
        viewModel.mFocusChange.observe(this, Observer {

            // An empty map carries no change and is ignored.
            if (it.isEmpty()){
                return@Observer
            }
            //来源 0 ：列表进入详情页 1：详情页返回列表
            val fromWhere = it.get("fromWhere") as Int
            // When fromWhere is 1, only the row at pos is updated with the returned state; any
            // other source redraws the whole list.
            if (fromWhere==1){
                val pos = it.get("pos") as Int
                val state = it.get("state") as Int
                //详情页
                mAdapter.data[pos].state= state!!
                mAdapter.notifyItemChanged(pos!!)
            }else{
                //列表
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_fans


    }

    override fun initView() {


        // The dialog is opened only while the fragment is attached to an activity.
        requireView().findViewById<ImageView>(R.id.btn_go_publish).setOnClickListener {
            activity?.run {
                OperateDialog(this,0,true).show()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_fans_list).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).run {
            // The header and footer are built with the application context rather than the
            // fragment's.
            setRefreshHeader(ClassicsHeader(App.application))
            setRefreshFooter(ClassicsFooter(App.application))
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore( refreshLayout:RefreshLayout) {
                    viewModel.getUserFans()
                }

                override fun onRefresh( refreshLayout:RefreshLayout) {
                    viewModel.fansPage = 1
                    viewModel.getUserFans()
                }

            })
        }

        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(p0: BaseQuickAdapter<*, *>, p1: View, p2: Int) {

                // A positive state means the row is already followed, so a confirmation dialog is
                // shown before the call. Otherwise updateUserFocus is called at once with the same
                // arguments.
                if (mAdapter.getItem(p2).state>0){

                    //取消关注
                    activity?.run {
                        CommonBottomDialog(this,"取消关注该用户") {
                            viewModel.updateUserFocus(mAdapter.data.get(p2).userId,p2,1)
                        }.show()
                    }
                }else{
                    viewModel.updateUserFocus(mAdapter.data.get(p2).userId,p2,1)

                }

            }

        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(p0: BaseQuickAdapter<*, *>, p1: View, p2: Int) {

                // Opens the profile screen using the tapped row's userId, avatar and nickname.
                OtherUserInfoActivity.start(activity as FragmentActivity,mAdapter.data[p2].userId,mAdapter.data[p2].avatar,mAdapter.data[p2].nickname)

            }

        } )


    }

    override fun initData() {
    }

    override fun lazyInit() {
        // Triggers onRefresh, so the first load always starts from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.sml_layout).autoRefresh()
    }

    override fun onResume() {
        super.onResume()

        // Rebinds every row on resume so that item state changed elsewhere is drawn.
        mAdapter.notifyDataSetChanged()
    }
}
