/*
 * Shows a searchable, paged list of topics. It works in one of two modes chosen by the
 * "needGoDetail" extra: browsing, where a tap opens the topic, or picking, where a tap returns the
 * topic to the caller. The first load, the refresh gesture, the refresh button, a search and a
 * cancel each set page to 1 and then call getTopicList. Load-more calls it with the current page.
 * Each successful load increments page, so it always names the next page to request. In picking
 * mode the chosen topic is handed back through App.instance().selectedTopic, not through the
 * result Intent.
 */
package com.solnevik.senior.ui.home.square

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.coolktx.CoroutineHelper
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.TopicListAdapter
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.web.WebBrowser
import com.solnevik.senior.widgt.StatusBarLayout
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_all_topic.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AllTopicActivity : BaseActivity() {

    private var adapter: TopicListAdapter? = null
    /**
     * Next page to request. It starts at 1 and is reset to 1 for any fresh load.
     */
    private var page = 1
    /**
     * Trimmed query of the latest request. It is overwritten at the start of every getTopicList
     * call.
     */
    private var search = ""
    /**
     * Stays true when the launching Intent carries no "needGoDetail" extra, so browsing is the
     * default mode.
     */
    private var needGoDetail = true
    private var dark = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_all_topic
    }

    /**
     * Runs only when the "dark" extra is present and true, before the adapter is built.
     */
    private fun applyDarkTheme() {
        common_title.setBackColor(Color.parseColor("#ffffff"))
        common_title.setTitleColor(Color.parseColor("#ffffff"))
        common_title.setTitleTextColor(Color.parseColor("#ffffff"))
        common_title.setBgColor(Color.parseColor("#000000"))
        (common_title.findViewById<View>(R.id.status_bar) as StatusBarLayout).setBackgroundColor(Color.parseColor("#000000"))
        common_title.findViewById<View>(R.id.title_line).setBackgroundColor(Color.parseColor("#000000"))
        parent_view.setBackgroundColor(Color.parseColor("#000000"))
        et_search_topic.setBackgroundResource(R.drawable.shape_search_topic_bg_dark)
        v_line.setBackgroundColor(Color.parseColor("#000000"))
    }

    override fun initView() {
        Analytics.topicListShowPoints()
        intent.run {
            if (getIntent().hasExtra("needGoDetail")) {
                needGoDetail = getBooleanExtra("needGoDetail", false)
            }
            if (getIntent().hasExtra("dark")) {
                dark = getBooleanExtra("dark", false)
                if (dark) applyDarkTheme()
            }
        }
        adapter = TopicListAdapter(ArrayList(), dark)
        adapter?.showTag = needGoDetail
        common_title.setTitle("全部话题")
        common_title.setOnBackListener {
            finish()
        }
        et_search_topic.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Shows the clear icon only while the field holds text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                iv_clear.visibility = if (s!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        // Only the search IME action is handled. Returning false lets other actions fall through
        // to the default handling.
        et_search_topic.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(v)
                // Resetting page makes the result replace the list instead of being appended to
                // it.
                page = 1
                getTopicList()
                // getTopicList has just stored the trimmed query in search, so the analytics call
                // receives the new query.
                Analytics.topicListSearchPoints(search)
                return@setOnEditorActionListener true
            }
            false
        }
        et_search_topic.setOnFocusChangeListener { v, hasFocus ->
            tv_cancel.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        btn_refresh.setOnClickListener {
            // Goes through the refresh layout, so onRefresh below does the actual reload and the
            // header animation is shown.
            sl_refresh.autoRefresh()
        }
        rv_topics.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Inside run, the name adapter refers to the RecyclerView's property, so the
            // activity's field needs the qualified this.
            adapter = this@AllTopicActivity.adapter
        }
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (needGoDetail) {
                    // The listener's own adapter parameter shadows the field, so the item is read
                    // from the activity's adapter.
                    this@AllTopicActivity.adapter?.run {
                        val data = getItem(position) as? HomeTopicListBean
                        data?.apply {
                            Analytics.topicListClickPoints(this, position)
                            // A null isH5 counts as false and opens the native detail screen.
                            if (this.isH5 == true) {
                                val url =
                                    "https://forum.example/h5/topic.html?id=${this.id}&userId=${UserManager.instance().getUserId()}"
                                WebBrowser.with(this@AllTopicActivity)
                                    .url(url, this.topic, true, false).start()
                            } else {
                                TopicDetailActivity.start(this@AllTopicActivity, this)
                            }

                        }
                    }
                } else {
                    this@AllTopicActivity.adapter?.run {
                        val data = getItem(position) as? HomeTopicListBean
                        data?.apply {
                            // Picking mode: the topic goes into the App singleton and an empty
                            // Intent is returned with RESULT_OK, so the caller must read
                            // selectedTopic from there.
                            App.instance().selectedTopic = this
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                    }
                }


            }
        })
        iv_clear.setOnClickListener {
            // Clears the field only. The onTextChanged listener then hides the icon, and the list
            // is not reloaded.
            et_search_topic.setText("")
        }
        tv_cancel.setOnClickListener {
            // Clears the query and reloads from page 1 with an empty search.
            et_search_topic.setText("")
            et_search_topic.clearFocus()
            page = 1
            getTopicList()
            hideKeyboard(et_search_topic)
        }
        sl_refresh.apply {
            setRefreshHeader(ClassicsHeader(App.instance()))
            setRefreshFooter(ClassicsFooter(App.instance()))
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Does not touch page, because the last successful load already advanced it.
                    this@AllTopicActivity.getTopicList()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    this@AllTopicActivity.page = 1
                    this@AllTopicActivity.getTopicList()
                }
            })
        }
    }

    /**
     * Loads one page of 10 topics for the current search and page. On success it either replaces
     * the list (page 1) or appends to it, and decides from the returned size whether more pages
     * exist. Every outcome stops both the refresh and load-more indicators.
     */
    fun getTopicList() {
        search = et_search_topic.text.toString().trim()
        // This lambda handles exceptions from the request. The full-screen fl_empty is shown only
        // when no items are already displayed, so a failed load-more keeps the existing list.
        CoroutineHelper.launchSafely(lifecycleScope, {
            runOnUiThread {
                ToastUtil.show(this@AllTopicActivity, it.message)
                val data = adapter?.data
                if (data == null || data.isEmpty()) {
                    fl_empty.visibility = View.VISIBLE
                }
                sl_refresh.finishRefresh()
                sl_refresh.finishLoadMore()
            }

        }) {
            // The last argument is null in browsing mode and false in picking mode.
            val response = ApiClient.instance().getTopicList(search, page, 10, null, if (needGoDetail) null else false)
            ApiClient.suc(response, {
                launch(Dispatchers.Main) {
                    if (page == 1) {
                        adapter?.setList(it)
                        // A first page shorter than 10 means there is nothing more to load. For
                        // example, 7 items disable load-more, while 10 items enable it and page
                        // becomes 2.
                        if (adapter!!.data.size < 10) {
                            sl_refresh.setEnableLoadMore(false)
                        } else {
                            sl_refresh.setEnableLoadMore(true)
                        }
                    } else {
                        adapter?.addData(it)
                        // On later pages only the new batch is checked. For example, if page 2
                        // returns 4 items they are appended, load-more turns off and page becomes
                        // 3.
                        if (it.size < 10) {
                            sl_refresh.setEnableLoadMore(false)
                        } else {
                            sl_refresh.setEnableLoadMore(true)
                        }
                    }
                    page++
                    sl_refresh.finishRefresh()
                    sl_refresh.finishLoadMore()
                    // fl_empty is reserved for failures. An empty successful result shows
                    // tv_empty_view instead.
                    fl_empty.visibility = View.GONE
                    val data = adapter?.data
                    if (data == null || data.isEmpty()) {
                        tv_empty_view.visibility = View.VISIBLE
                    } else {
                        tv_empty_view.visibility = View.INVISIBLE
                    }
                }
            }, {
                // Handles a response the server reports as failed: the message is shown, and
                // fl_empty appears only if the list is still empty.
                runOnUiThread {
                    ToastUtil.show(this@AllTopicActivity, it)
                    sl_refresh.finishRefresh()
                    sl_refresh.finishLoadMore()
                    val data = adapter?.data
                    if (data == null || data.isEmpty()) {
                        fl_empty.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(view: TextView) {
        (view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            view.windowToken, 0
        )
    }

    /**
     * The first load goes through sl_refresh.autoRefresh(), the same call the refresh button makes.
     */
    override fun initData() {
        // autoRefresh triggers onRefresh, which sets page to 1 before the first request.
        sl_refresh.autoRefresh()
    }

    companion object {

        /**
         * Opens the screen with no result expected and always in the light theme.
         */
        fun start(context: FragmentActivity, needGoDetail: Boolean) {
            Intent(context, AllTopicActivity::class.java).run {
                putExtra("needGoDetail", needGoDetail)
                context.startActivity(this)
            }
        }

        /**
         * Used for picking when needGoDetail is false. The caller receives RESULT_OK and reads
         * App.instance().selectedTopic.
         */
        fun startForResult(context: Activity, needGoDetail: Boolean, requestCode: Int) {
            val intent = Intent(context, AllTopicActivity::class.java)
            intent.putExtra("needGoDetail", needGoDetail)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as startForResult, but also passes the flag that switches on the dark theme and the
         * adapter's dark mode.
         */
        fun startForResultWithDark(context: Activity, needGoDetail: Boolean, requestCode: Int, dark: Boolean) {
            val intent = Intent(context, AllTopicActivity::class.java)
            intent.putExtra("needGoDetail", needGoDetail)
            intent.putExtra("dark", dark)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
