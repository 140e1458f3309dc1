/*
 * Shows the users who liked a post, loading them ten at a time and opening a user's profile when a
 * row's child view is tapped. The post id comes from the arguments that newInstance builds.
 * startObserve fetches the first page through an activity-scoped DetailViewModel and connects
 * FavoriteListObserver and PostIdObserver to its two LiveData streams. Those observers read and
 * write this fragment's adapter, addFavorite, optionType, postId and mViewModel directly, so the
 * adapter must be assigned before any result arrives. Each load-more request passes the last row's
 * id as index, so the next page continues after it.
 */
package com.solnevik.senior.ui.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.bean.FavoriteHeadBean
import com.solnevik.senior.ui.adapter.FavoriteAdapter
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.utils.FavoriteLoadingView
import com.solnevik.util.ToastUtils

class FavoriteFragment : BaseVMFragment() {

    /**
     * PostIdObserver sets this flag. While it is true, FavoriteListObserver puts each result in
     * front of the rows instead of replacing or appending them.
     */
    internal var addFavorite = false
    /**
     * 0 means the next result replaces the list and 1 means it is appended as a further page; the
     * load-more handler sets it to 1.
     */
    internal var optionType: Int = 0

    /**
     * Stays empty when the argument is missing or blank, and requests then go out with an empty
     * postId.
     */
    var postId: String = ""


    var mViewModel: DetailViewModel? = null
    lateinit var adapter: FavoriteAdapter

    override fun initData() {
        val bundle = arguments
        bundle?.getString(POST_ID)?.let {
            if (it.isNotBlank()) {
                postId = it
            }
        }
    }


    override fun initView() {
        val tvBlankText: TextView = requireView().findViewById(R.id.tv_blank_text)
        tvBlankText.text = "暂无点赞"

        adapter = FavoriteAdapter(null)
        val headView = FavoriteLoadingView()


        adapter.loadMoreModule.loadMoreView = headView
        val rvList = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = adapter

        // A click on any child view opens the tapped user's profile with their id, avatar and
        // nickname. The click is ignored if the fragment has no activity.
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data: FavoriteHeadBean = adapter.getItem(position)

                activity?.let {
                    OtherUserInfoActivity.start(it, data.userId, data.avatar, data.nickname)
                }
            }
        })

        initLoadMore()
    }

    override fun startObserve() {
        // Scoped to the activity, so this fragment shares the DetailViewModel instance with
        // anything else in that activity that requests it.
        mViewModel =
            activity?.let { ViewModelProvider(it).get(DetailViewModel::class.java) }
        // The first page has no index and a limit of 10. Because optionType is still 0, the
        // observer replaces the list with it.
        val requestMap = HashMap<String, String>()
        requestMap["postId"] = postId
        requestMap["limit"] = 10.toString()
        mViewModel?.favorite(requestMap) { e ->
            ToastUtils.showToast(activity, e)
        }

        activity?.let {
            mViewModel?.let { viewModel ->
                viewModel.favoriteResultData.observe(viewLifecycleOwner, FavoriteListObserver(it, this))
                viewModel.addOrCancleFavorite.observe(viewLifecycleOwner, PostIdObserver(it, this))
            }
        }
    }

    fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                activity?.let {
                    LoginDialog.loginChecker.runIfLoggedIn(it) {
                        // optionType changes to 1 before the empty check, so later results are
                        // appended even when this trigger sends no request.
                        optionType = 1
                        if (adapter.data.isEmpty()) {
                            return@runIfLoggedIn
                        }
                        arguments?.getString(POST_ID)?.let { postId ->
                            if (postId.isNotBlank()) {
                                this@FavoriteFragment.postId = postId
                            }
                        }
                        val requestMap = HashMap<String, String>()
                        requestMap["postId"] = postId
                        requestMap["limit"] = 10.toString()
                        // Continues after the last row shown. For example, with 10 rows whose last
                        // id is "x", index=x asks for the next 10; a reply of 4 rows is appended,
                        // and paging ends because 4 is less than 10.
                        requestMap["index"] = adapter.data.last().id
                        mViewModel?.favorite(requestMap) { e ->
                            ToastUtils.showToast(activity, e)
                        }

                    }
                }

            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_item_comment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        const val POST_ID = "postId"
        /**
         * Stores the id under POST_ID, where initData and the load-more handler read it back.
         */
        fun newInstance(postId: String): FavoriteFragment {
            val fragment = FavoriteFragment()
            val bundle = Bundle()
            bundle.putString(POST_ID, postId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
