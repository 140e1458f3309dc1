/*
 * Shows the newest posts in a list with pull-to-refresh and load-more, driven by a view model
 * taken from the host activity's ViewModelProvider. Pull, button and login events all call
 * getNewPost on the view model. Its two LiveData streams come back here: one sets spinner,
 * empty-view and footer state, and the other replaces or extends the list depending on
 * viewModel.direction. The first 10 posts are saved as JSON in onPause, and lazyInit only checks
 * whether that cache is empty to decide how to start loading. viewModel is lateinit and set only
 * in startObserve, so that must run before the listeners, lazyInit or onPause use it.
 */
package com.solnevik.senior.ui.home.square.child

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.core.AnalyticsTracker
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.Preference
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_home_new_post.*

class HomeNewPostFragment : LazyFragment() {

    private val TAG = "HomeNewPostFragment"

    // Preference delegate stored under the key "cache_new" with an empty-string default.
    private val newPostCacheDelegate = Preference("cache_new", "")

    // Holds a JSON array of posts written in onPause; it is read back here only for an emptiness
    // test.
    private var newPostCache by newPostCacheDelegate

    // Shared with anything else that asks the same activity's provider for HomeNewPostViewModel;
    // it stays unset if activity is null in startObserve.
    lateinit var viewModel: HomeNewPostViewModel

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_new_post
    }

    override fun initData() {
    }


    override fun initView() {

        rv_post.setDataType(3)

        sml_refreshLayout.setRefreshHeader(ClassicsHeader(App.instance()))
        sml_refreshLayout.setRefreshFooter(ClassicsFooter(App.instance()))
        sml_refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Argument 1 asks for the next page and 0, in onRefresh, reloads from the start;
                // the posts observer reads viewModel.direction to append or replace.
                viewModel.getNewPost(1)
                Analytics.invitationLoadPoints(3)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getNewPost(0)
                Analytics.squareListDownPoints(3)
            }
        })

        btn_refresh.setOnClickListener {
            // autoRefresh ends in onRefresh above, so the button takes the same path as a manual
            // pull.
            sml_refreshLayout.autoRefresh()
        }
    }

    // Stops any running spinner before jumping and returns true whether or not a scroll happened.
    override fun scrollToTop(): Boolean {
        if (sml_refreshLayout.isLoading) {
            sml_refreshLayout.finishLoadMore()
        }
        if (sml_refreshLayout.isRefreshing) {
            sml_refreshLayout.finishRefresh()
        }

        if (rv_post != null && rv_post.getAllData().size > 0) {
            rv_post?.scrollToPosition(0)
        }
        return true
    }

    override fun startObserve() {
        activity?.let {
            viewModel = ViewModelProvider(it).get(HomeNewPostViewModel::class.java)
        }

        viewModel.mUIModelViewDataNew.observe(this, Observer {
            // completeRefresh stops whichever spinner is running, since either a refresh or a
            // load-more may have started the request.
            if (it.completeRefresh) {
                sml_refreshLayout.finishRefresh()
                sml_refreshLayout.finishLoadMore()
            }

            // The empty view appears only for a failed reload on an empty list; a failed
            // load-more, or a failed reload that still has posts, keeps it hidden.
            if (!it.isSuccess&& viewModel.direction==0&& rv_post.getAllData().size==0){
                fl_empty.visibility = View.VISIBLE
            }else{
                fl_empty.visibility = View.INVISIBLE
            }
            if (!it.isSuccess) {
                ToastUtil.show(context, it.errorMessage)
            }
            // A true isRefresh turns off load-more and shows the no-more footer; false turns
            // load-more back on.
            if (it.isRefresh) {
                sml_refreshLayout.setEnableLoadMore(false)
                rv_post.showListNoMore(true)
            } else {
                rv_post.showListNoMore(false)
                sml_refreshLayout.setEnableLoadMore(true)
            }
        })

        viewModel.mPostsLiveData
            .observe(
                this,
                Observer<List<Post>> {
                    // Direction 0 replaces the list, any other direction appends to it
                    if (viewModel.direction == 0) {
                        val oldData = rv_post.getAllData()
                        // With no posts on screen, the new data is shown directly and the banner
                        // check is skipped.
                        if(oldData==null||oldData.isEmpty()) {
                            rv_post.setNewDataWithAllClear(it)
                            return@Observer
                        }
                        if(it!=null&&it.isNotEmpty()){
                            val oldFirst: com.solnevik.senior.bean.Post = oldData.elementAt(0) as Post
                            val newFirst: com.solnevik.senior.bean.Post = it[0]
                            // For example, old first id 5 and new first id 7 animate the new-posts
                            // banner, unless this is the view model's first load.
                            if(oldFirst.id!=newFirst.id&&!viewModel.isFirst){
                                v_refresh_notice.animateIn()
                            }
                        }
                        rv_post.setNewDataWithAllClear(it)

                    } else {
                        rv_post.addData(it)
                    }

                })
        EventHub.get().with("force_insert_post").observe(this, Observer {
            val post = it as Post
            // Prepends to mPosts and the adapter together so the two stay in step and the cache
            // written in onPause includes the post; nothing is added while the list is empty.
            if (rv_post.getAllData().size > 0) {
                viewModel.mPosts.add(0, post)
                rv_post.addData(0, post)
            }
        })
        EventHub.get().with("login").observe(this, Observer {
            sml_refreshLayout.autoRefresh()
        })
        EventHub.get().with("logout").observe(this, Observer {
            rv_post.notifyData()
        })
        EventHub.get().with("focus_praise_done").observe(this, Observer {
            rv_post?.notifyData()
        })
    }

    override fun lazyInit() {
        // A non-empty cache fetches without showing the refresh header; an empty one uses
        // autoRefresh, which shows it.
        if (!newPostCache.isNullOrEmpty()) {
            viewModel.getNewPost(0)
        } else {
            sml_refreshLayout.autoRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.instance.trackPageStart(requireActivity(), "广场最新")
    }

    override fun onPause() {
        // Cache at most the first 10 posts
        if(viewModel.mPosts.size>10){
            // With 25 posts, indices 0 to 9 are copied; with 7, the else branch saves all 7.
            val list = mutableListOf<Post>()
            for (i in 0 until 10) {
                list.add(viewModel.mPosts[i])
            }
            newPostCache = Gson().toJson(list)
        }else{
            newPostCache =Gson().toJson(viewModel.mPosts)
        }
        // The cache is written before super.onPause runs.
        super.onPause()
        AnalyticsTracker.instance.trackPageEnd(requireActivity(), "广场最新",this)
    }


}
