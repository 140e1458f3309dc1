package com.solnevik.senior.ui.home.square

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.ui.detail.DetailActivityV23
import com.solnevik.senior.ui.home.square.child.TopicDetailViewModel
import com.solnevik.util.ToastUtil

/**
 * One topic: its title and views (api/Topic/{id}) and its posts, newest first, 10 a page; a post
 * opens its detail.
 */
class TopicDetailActivity : BaseVMActivity() {

    private lateinit var viewModel: TopicDetailViewModel
    private lateinit var topicKey: String
    private val adapter = TopicPostAdapter()

    override fun getLayoutResId(): Int = R.layout.topic_detail_activity

    override fun initView() {
        topicKey = intent.getStringExtra(KEY_TOPIC) ?: ""
        findViewById<RecyclerView>(R.id.topic_detail_posts).apply {
            layoutManager = LinearLayoutManager(this@TopicDetailActivity)
            adapter = this@TopicDetailActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val post = adapter.data[position]
            DetailActivityV23.start(this, post.id, post.postType)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { viewModel.getNewPost(1, topicKey) }
    }

    override fun startObserve() {
        viewModel = ViewModelProvider(this)[TopicDetailViewModel::class.java]
        viewModel.topicData.observe(this) {
            findViewById<TextView>(R.id.topic_detail_title).text = "#${it.topic}"
            findViewById<TextView>(R.id.topic_detail_viewed).text = "${it.viewed}人浏览了该话题"
        }
        viewModel.mPostsLiveData.observe(this) {
            if (viewModel.direction == 0) adapter.setList(it) else adapter.addData(it)
            adapter.loadMoreModule.loadMoreComplete()
        }
        viewModel.uiLiveData.observe(this) {
            if (!it.errorMessage.isNullOrEmpty()) ToastUtil.show(this, it.errorMessage)
            if (!it.enableLoadMore) adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun initData() {
        viewModel.getTopicByTitle(topicKey)
        viewModel.getNewPost(0, topicKey)
    }

    private class TopicPostAdapter : BaseQuickAdapter<Post, BaseViewHolder>(R.layout.topic_detail_post_item), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Post) {
            holder.setText(R.id.topic_post_author, item.nickname)
            holder.setText(R.id.topic_post_text, item.textContent)
        }
    }

    object Launcher {
        fun start(activity: FragmentActivity, topicId: String) = TopicDetailActivity.start(activity, topicId)
    }

    companion object {
        private const val KEY_TOPIC = "topic"

        val launcher = Launcher

        fun start(context: Context, topicId: String) {
            context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra(KEY_TOPIC, topicId))
        }

        fun start(context: Context, topic: HomeTopicListBean) = start(context, topic.id)

        fun launch(activity: FragmentActivity, topicId: String) = start(activity, topicId)
    }
}
