/*
 * Implements a template search screen: typed, picked or remembered keywords drive paged search
 * requests whose results fill rv_templates inside the sl_refresh load-more container. Hot keywords
 * come from ApiClient and are cached as JSON in systemCache, so initView can show the last list
 * before initData's request returns. History lives in a Room table through templateHistoryDao and
 * is mirrored in search_history_ll; addHistory, deleteHistory and the clear button update both
 * sides. The page field is shared by every search path: each new search sets it to 1 before
 * calling searchTemplate, and each successful response increments it for load-more.
 */
package com.solnevik.senior.ui.home.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.solnevik.core.base.BaseActivity
import com.solnevik.coolktx.gson
import com.solnevik.coolktx.toJson
import com.solnevik.roomktx.RoomDataBaseKt
import com.solnevik.roomktx.tables.TemplateHistoryEntity
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.HotTemplateAdapter
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.widgt.UserClassicsFooter
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_search_template.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class SearchActivity : BaseActivity() {
    /**
     * Next page to request; page 1 means the result list is replaced, any higher page means
     * results are appended.
     */
    private var page = 1

    private var inputManager: InputMethodManager? = null

    /**
     * Holds the running search coroutine so a newer search or load-more can cancel it before
     * starting.
     */
    private var searchJob: Job? = null

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // Starts the screen with no extras, so every search begins from an empty field.
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 搜索热门词缓存
     */
    private var systemCache by Preference("search_hot_key", "")


    override fun getLayoutResId() = R.layout.activity_search_template


    override fun initView() {
        // The safe cast leaves inputManager null rather than throwing if the service is not an
        // InputMethodManager.
        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Focuses the field and asks for the keyboard as soon as the screen opens.
        showSoftInputFromWindow(this, et_search_template)
        if (systemCache.isNotEmpty()) {
            // The cached JSON is read back as a raw List with an unchecked cast; any parse failure
            // yields null and the hot grid simply stays empty until getHotKey fills it.
            val list: List<String>? = try {
                gson.fromJson(systemCache, List::class.java) as List<String>?
            } catch (ex: Throwable) {
                null
            }
            if (list != null) {
                loadAdapterData(list)
            }
        }
        initSmartRefresh()
        et_search_template.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the field does not
                // shift as text appears.
                iv_clear.visibility = if (s?.length!! > 0) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                //检测是否为空
                when (s?.length) {
                    // Emptying the field hides results and scrolls back to the top, so the next
                    // search starts at its first row.
                    0 -> {
                        sl_refresh.visibility = View.GONE
                        rv_templates.scrollToPosition(0)
                    }
                }
                // The empty field shows its hint at 15sp; typed text is shown at 17sp.
                if (s?.isEmpty() == true) et_search_template.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f) else {
                    et_search_template.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Only the IME search action is handled; it returns true even for an empty field, where
        // nothing is searched.
        et_search_template.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (et_search_template.text.isNotEmpty()) {
                    // addHistory reads the field text itself, so it records exactly what is about
                    // to be searched.
                    addHistory()
                    hideKeyboard(v!!)
                    page = 1
                    searchTemplate(et_search_template.text.toString())
                    sl_refresh.visibility = View.VISIBLE
                }
                true
            } else false
        }
        /**
         * 点击历史记录
         */
        search_history_ll.setSelectHistory {
            // Choosing a history entry fills the field with it and starts a fresh search from page
            // 1.
            sl_refresh.visibility = View.VISIBLE
            page = 1
            et_search_template.setText(it)
            et_search_template.setSelection(it.length)
            searchTemplate(it)
            hideKeyboard(et_search_template)
        }
        /**
         * 删除单个历史纪录
         */
        search_history_ll.setDeleteHistory { d ->
            if (search_history_ll.data.isEmpty()) {
                // The title and divider are hidden when search_history_ll's data is empty at the
                // time this callback runs; the Room row is deleted afterwards in the background.
                search_history_title_ll.visibility = View.GONE
                divider_view.visibility = View.GONE
            }
            deleteHistory(d)
        }
        /**
         * 是否有清除全部
         */
        search_history_ll.setCanClearAll(::calClearAll)
        tv_cancel.setOnClickListener {
            finish()
        }
        clear_history_tv.setOnClickListener {
            // The Room delete runs on IO while the widget is cleared at once, without waiting for
            // the database.
            lifecycleScope.launchWhenCreated {
                withContext(Dispatchers.IO) {
                    RoomDataBaseKt.getInstance(this@SearchActivity).templateHistoryDao.deleteall()
                }
            }
            search_history_ll.clearAll()
            search_history_title_ll.visibility = View.GONE
            divider_view.visibility = View.GONE

        }
        iv_clear.setOnClickListener {
            // Clearing the text also fires onTextChanged, which repeats the hide and scroll for
            // length 0.
            et_search_template.setText("")
            sl_refresh.visibility = View.GONE
            rv_templates.scrollToPosition(0)
        }
    }

    /**
     * 设置清除全部按钮的可见性
     */
    private fun calClearAll(show: Int) {
        // show is a View visibility constant supplied by search_history_ll.
        clear_history_tv.visibility = show
    }

    /**
     * 通过 view 手动隐藏软键盘
     */
    fun hideKeyboard(view: TextView) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so the view must be attached for the keyboard to close.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     *activity中可以使用,editText 可获取焦点
     */
    fun showSoftInputFromWindow(
        activity: Activity,
        editText: EditText
    ) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever the window gains focus.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }


    override fun initData() {
        // Hot keywords and history load in separate coroutines, so either may finish first.
        getHotKey()
        getHistory()
    }

    /**
     * 初始化刷新控件
     */
    private fun initSmartRefresh() {
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white; pull-to-refresh is off and only load-more
        // is enabled.
        sl_refresh.setRefreshFooter(UserClassicsFooter(this).setAccentColor(-0x1))
        sl_refresh.setEnableRefresh(false)
        sl_refresh.setEnableAutoLoadMore(true)
        sl_refresh.setOnLoadMoreListener(OnLoadMoreListener {
            // Load-more reuses the current field text with the current page value.
            searchTemplate(et_search_template.text.toString())
        })
    }

    override fun onBackPressed() {
        // The first back press clears a non-empty query; only a back press on an empty field
        // leaves the screen.
        if (et_search_template.text.isNotEmpty()) {
            et_search_template.setText("")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 加载热门数据
     */
    private fun loadAdapterData(list: List<String>) {
        // The title is only shown for a non-empty list and is never hidden again here.
        if (list.isNotEmpty()) {
            hot_template_tv.visibility = View.VISIBLE
        }
        // A new adapter is built on each call, so the network list replaces the cached one.
        val hotAdapter = HotTemplateAdapter(list.toMutableList())
        hot_template_rc.layoutManager = GridLayoutManager(this, 2)
        hot_template_rc.adapter = hotAdapter
        hotAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            page = 1
            // The field is filled before addHistory runs, so the chosen keyword is what gets
            // recorded.
            et_search_template.setText(hotAdapter.data[position])
            et_search_template.setSelection(hotAdapter.data[position].length)
            hideKeyboard(et_search_template)
            searchTemplate(hotAdapter.data[position])
            sl_refresh.visibility = View.VISIBLE
            addHistory()
        })
    }

    private fun getHotKey() {
        // Errors are swallowed; the cache is rewritten only when the request succeeds with
        // non-null data.
        lifecycleScope.launchWhenCreated {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.getService().searchHotKey()
                }
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        if (response.data != null) {
                            loadAdapterData(response.data)
                            systemCache = response.data.toJson()
                        }
                    } else {
                        ToastUtil.showToast(this@SearchActivity, response.msg)
                    }
                }
            } catch (ex: Throwable) {
            }
        }
    }

    /**
     * 获取模板数据
     * @param key 关键字
     */
    private fun searchTemplate(key: String) {
        // Cancels any earlier search so a slow older response cannot overwrite newer results.
        searchJob?.cancel()
        searchJob = lifecycleScope.launchWhenCreated {
            try {
                withContext(Dispatchers.IO) {
                    // The request runs on IO and the view updates switch to Main.
                    val response = ApiClient.getService().searchTemplate(key, page)
                    withContext(Dispatchers.Main) {
                        if (response.isSuccess) {
                            sl_refresh.finishLoadMore(true)
                            // hasNext decides whether the footer keeps offering load-more.
                            if (!response.data.hasNext) {
                                sl_refresh.setNoMoreData(true)
                            } else {
                                sl_refresh.setNoMoreData(false)
                            }
                            if (page == 1) {
                                //是否得到想要的数据
                                if (!response.data.extra.searchAny) {
                                    // When searchAny is false a placeholder item is put at index 0
                                    // of the first page, ahead of the returned items.
                                    response.data.items.add(0, getEmptyData())
                                }
                                // Page 1 goes through addDataReset; later pages go through
                                // addData.
                                rv_templates.addDataReset(
                                    response.data.items
                                )
                            } else {
                                rv_templates.addData(
                                    response.data.items
                                )
                            }
                            // page rises only on success, so a failed load-more retries the same
                            // page; for example the first search loads page 1, sets page to 2, and
                            // the next load-more requests page 2.
                            page++
                        } else {
                            sl_refresh.finishLoadMore(false)
                            ToastUtil.showToast(this@SearchActivity, response.msg)
                        }
                    }
                }
            } catch (ex: Throwable) {
                // Cancellation from searchJob?.cancel() is not reported as a failure and leaves
                // the footer untouched.
                if (ex !is CancellationException) {
                    sl_refresh.finishLoadMore(false)
                    ToastUtil.showToast(this@SearchActivity, ex.message ?: ex.toString())
                }
            }
        }
    }

    /**
     * 添加历史纪律
     */
    private fun addHistory() {
        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                RoomDataBaseKt.getInstance(this@SearchActivity).templateHistoryDao.getHistory().let {
                    //获取已有相同记录
                    val data = it.filter { h -> h.searchName == et_search_template.text.toString() }
                    //如果存在 删除
                    if (data.isNotEmpty()) {
                        // A duplicate term's row is deleted so the reinsert stores it again with a
                        // fresh date.
                        RoomDataBaseKt.getInstance(this@SearchActivity).templateHistoryDao.delete(
                            data[0].searchName
                        )
                    }
                    // Stored history is capped at six entries. When six or more exist and the term
                    // is new, the last entry in the returned order is deleted before the new one is inserted.
                    if (data.isEmpty() && it.size >= 6) {
                        RoomDataBaseKt.getInstance(this@SearchActivity).templateHistoryDao.delete(
                            it[it.lastIndex].searchName
                        )
                    }
                    val temp = TemplateHistoryEntity()
                    temp.searchName = et_search_template.text.toString()
                    // date is stored in seconds since the epoch.
                    temp.date = System.currentTimeMillis() / 1000
                    RoomDataBaseKt.getInstance(this@SearchActivity).templateHistoryDao.addHistory(
                        temp
                    )
                    withContext(Dispatchers.Main) {
                        // The widget's copy is updated in the same order as Room: remove a
                        // duplicate, trim to six, insert at the front.
                        val oldData =
                            search_history_ll?.data!!.filter { h -> h.searchName == et_search_template.text.toString() }
                        if (oldData.isNotEmpty()) {
                            search_history_ll?.removeHistory(oldData[0].searchName)
                        }
                        search_history_title_ll.visibility = View.VISIBLE
                        divider_view.visibility = View.VISIBLE
                        // With six entries and the term new, the last data entry and the view at
                        // childCount - 2 are removed, so both Room and the widget end with six
                        // items.
                        if (search_history_ll.data.size >= 6) {
                            search_history_ll?.data?.removeAt(search_history_ll?.data!!.lastIndex)
                            search_history_ll?.removeViewAt(search_history_ll.childCount - 2) //移除视图
                        }
                        val da = TemplateHistoryEntity()
                        da.searchName = et_search_template.text.toString()
                        // The new term goes to index 0 in both the data list and the views.
                        search_history_ll?.data!!.add(0, da)
                        search_history_ll?.insertHistory(et_search_template.text.toString(), 0)
                    }
                }
            }
        }
    }

    /**
     * 删除单个历史纪录
     */
    private fun deleteHistory(historyContent: String) {
        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                // Rows are deleted by searchName, so every row with that text is targeted.
                RoomDataBaseKt.getInstance(this@SearchActivity).templateHistoryDao.delete(historyContent)
            }
        }
    }

    /**
     * 获取空的数据，方便Rv空布局显示
     */
    private fun getEmptyData() = HomePublishWaterFallBean.ItemsBean(
        HomePublishWaterFallBean.ItemsBean.PictureBean(),
        -5
    )

    private fun getHistory() {
        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                RoomDataBaseKt.getInstance(this@SearchActivity).templateHistoryDao.getHistory().let {
                    if (it.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            search_history_title_ll.visibility = View.VISIBLE
                            divider_view.visibility = View.VISIBLE
                            // The Room list is cast to ArrayList and held by the widget as its
                            // data.
                            search_history_ll?.data = it as ArrayList<TemplateHistoryEntity>?
                            if (it.size > 3) {
                                // With more than three entries only indices 0 to 3 get views, for
                                // example six stored entries give four views while data keeps all
                                // six.
                                for (i in 0..3) {
                                    search_history_ll?.appendHistory(it[i].searchName, it.size)
                                }
                            } else {
                                val actual: Int = it.lastIndex
                                // Always true here, because the list was already checked to be
                                // non-empty.
                                if (actual >= 0) {
                                    for (index in 0..it.lastIndex) {
                                        search_history_ll?.appendHistory(it[index].searchName, it.size)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
