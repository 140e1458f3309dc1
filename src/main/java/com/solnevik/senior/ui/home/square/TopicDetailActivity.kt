/*
 * Shows one topic, looked up by its title or id. initData asks the view model for the topic. Each
 * topicData emission fills the header, logs the show and starts the first page of posts, so posts
 * are never requested before the topic is known. Pull-down and pull-up call loadPosts with
 * direction 0 or 1. The posts observer reads viewModel.direction to choose between replacing the
 * list and appending to it. uiState stops the spinners, marks the end of the list and decides
 * whether to show the toast and the empty view.
 */
package com.solnevik.senior.ui.home.square

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.ui.home.square.child.TopicDetailViewModel
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.LargeNumberFormatter
import com.solnevik.util.ToastUtil

/**
 * One topic: its title and views (api/Topic/{title}), then its posts (api/post with topic),
 * refreshed by pulling down and paged by pulling up.
 */
class TopicDetailActivity : BaseActivity() {

    private lateinit var viewModel: TopicDetailViewModel

    /**
     * These getters run findViewById on every access and are used only after setContentView.
     */
    private val refreshLayout get() = findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout)
    private val postList get() = findViewById<InvitationListView>(R.id.rv_post)

    override fun getLayoutResId(): Int = R.layout.activity_topic_detail

    override fun initView() {
        viewModel = ViewModelProvider(this).get(TopicDetailViewModel::class.java)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Direction 1 appends the next page and direction 0 reloads from the start.
            override fun onLoadMore(refreshLayout: RefreshLayout) = loadPosts(1)
            override fun onRefresh(refreshLayout: RefreshLayout) = loadPosts(0)
        })
        viewModel.topicData.observe(this, Observer {
            findViewById<TextView>(R.id.tv_topic_title).text = "#${it.topic}"
            findViewById<TextView>(R.id.tv_topic_viewed).text = "${LargeNumberFormatter.formatCount(it.viewed)}次浏览"
            Analytics.topicDetailActivityShowPoints(it.topic)
            // Every new topicData value reloads the posts from the first page.
            loadPosts(0)
        })
        viewModel.mPostsLiveData.observe(this, Observer {
            // The direction is read when the data is delivered, so it reflects the latest request.
            if (viewModel.direction == 0) postList.setNewDataWithAllClear(it) else postList.addData(it)
        })
        viewModel.uiState.observe(this, Observer {
            if (it.closeLoading) {
                // Both calls run together, so whichever gesture is active stops.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
            postList.showListNoMore(it.showEnd)
            // No toast is shown for a clear load or when the message is empty.
            if (!it.isClearLoad && !it.errorMsg.isNullOrEmpty()) ToastUtil.show(this, it.errorMsg)
            // The empty view shows only when this is not a clear load and the list holds no posts.
            findViewById<View>(R.id.fl_empty).visibility =
                if (!it.isClearLoad && postList.getAllData().isEmpty()) View.VISIBLE else View.INVISIBLE
        })
    }

    private fun loadPosts(direction: Int) {
        // Until a topic has loaded, pulls make no request.
        viewModel.topicData.value?.let { viewModel.getNewPost(direction, it.topic) }
    }

    override fun initData() {
        // The title is preferred. When a caller sets only KEY_ID, the id string is passed to
        // getTopicByTitle, and with neither extra an empty string is passed.
        viewModel.getTopicByTitle(intent.getStringExtra(KEY_TITLE) ?: intent.getStringExtra(KEY_ID) ?: "")
    }

    companion object {
        private const val KEY_ID = "topic_id"
        private const val KEY_TITLE = "topic_title"

        /** The form some callers use: TopicDetailActivity.launcher.start(..). */
        val launcher: Companion
            get() = this

        /**
         * Sets only KEY_ID, so the lookup uses the id.
         */
        fun start(context: Context, topicId: String) {
            context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra(KEY_ID, topicId))
        }

        /**
         * Sets both extras, so the lookup uses topic.topic.
         */
        fun start(context: Context, topic: HomeTopicListBean) {
            context.startActivity(
                Intent(context, TopicDetailActivity::class.java).putExtra(KEY_ID, topic.id).putExtra(KEY_TITLE, topic.topic)
            )
        }

        /**
         * Behaves exactly like start(context, topicId).
         */
        fun launch(context: Context, topicId: String) = start(context, topicId)
    }
}
