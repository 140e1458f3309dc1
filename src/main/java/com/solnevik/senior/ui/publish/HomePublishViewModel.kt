/*
 * Loads the publish page's template and per-category waterfall lists through ApiClient, showing a
 * locally cached template first. Page beans and list beans go out on their own LiveData, while
 * JSONObject states from buildUIData report success, error text, paging and category. The template
 * is stored as Gson JSON in the Preference-backed cacheMenus and overwritten after every
 * successful fetch.
 */
package com.solnevik.senior.ui.publish

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.solnevik.core.base.BaseViewModel
import com.solnevik.coolktx.launchIO
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.bean.PublishModelPageBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomePublishViewModel  : BaseViewModel() {

    /**
     * Receives the template from the cache on the first read, and from the network only when no
     * cache existed yet.
     */
    val mPageLiveData = MutableLiveData<PublishModelPageBean>()
    val mChildPageLiveData = MutableLiveData<HomePublishWaterFallBean>()

    /**
     * mHomeUILiveData only carries template-fetch failures, while mHomeChildUILiveData carries
     * every outcome of the per-category list loads.
     */
    val mHomeUILiveData = MutableLiveData<JSONObject>()
    val mHomeChildUILiveData = MutableLiveData<JSONObject>()

    /**
     * Cleared only after a non-empty cache is read, so the cached template is posted at most once
     * per instance; an empty cache leaves it true.
     */
    private var isFirst = true
    /**
     * Empty string means nothing has been cached yet.
     */
    private var cacheMenus: String by Preference("cache_publish", "")

    /** The next page of each category; a category not loaded yet starts at 1. */
    val pageIndex = mutableMapOf<String, Int>().withDefault { 1 }

    private fun readMenuCache() {
        if (cacheMenus.isNotEmpty()) {
            if (isFirst) {
                /*********
                 * 首次进来，读取本地缓存
                 ***********/
                val cachePageBean =
                    Gson().fromJson<PublishModelPageBean?>(cacheMenus,
                        PublishPageTypeToken().type
                    )
                if (cachePageBean != null) {
                    mPageLiveData.postValue(cachePageBean)
                    buildUIData(refresh = false, true)
                }
                isFirst = false
            }
        } else {
            buildUIData(refresh = false, false, "网络错误")
        }
    }


    fun getPageData() {
        readMenuCache()
        // The cache is read before the request so stored content shows at once; a failure whose
        // message is non-null reads the cache again.
        viewModelScope.launchIO({ if (it.message != null) readMenuCache() }) {
            val result = ApiClient.getService().getPublishTemplate()
            withContext(Dispatchers.Main) {
                ApiClient.handleResponse(result, {
                    // When a cache already exists the fresh template is not posted now; it only
                    // replaces the stored copy.
                    if (cacheMenus.isEmpty()) {
                        /*****************
                         * 如果没有本地缓存，则会UI
                         **************/
                        mPageLiveData.postValue(it)
                    }
                    cacheMenus = Gson().toJson(it)
                    buildUIData(false, true)
                },{
                    mHomeUILiveData.postValue(buildUIData(false, false, it))
                })
            }
        }
    }

    fun getChildData(categoryId: String, isRefresh: Boolean) {
        // Otherwise getValue falls back to 1 for a category with no entry yet.
        if (isRefresh) pageIndex[categoryId] = 1
        viewModelScope.launchIO(
            { mHomeChildUILiveData.postValue(buildUIData(false, false, it.message ?: "网络错误", category = categoryId)) }) {
            // Pages hold 20 items each.
            val result = ApiClient.getService().waterFall(categoryId, pageIndex.getValue(categoryId), 20)
            withContext(Dispatchers.Main) {
                ApiClient.handleResponse(
                    result,
                    {
                        // Tags the bean so observers of the shared LiveData can tell which
                        // category the page belongs to.
                        it.category = categoryId
                        mChildPageLiveData.postValue(it)
                        mHomeChildUILiveData.postValue(buildUIData(false, true, "", it.hasNext, categoryId))
                    },
                    {
                        // A failure keeps hasNext true and still carries the error text and
                        // category.
                        mHomeChildUILiveData.postValue(buildUIData(false, false, it, true, categoryId))
                    })
            }
        }
    }

    /**
     * State bundle of refresh flag, success flag, error text, whether more pages follow and the
     * category it belongs to.
     */
    private fun buildUIData(
        refresh: Boolean,
        success: Boolean,
        errorText: String = "",
        hasNext: Boolean = true,
        category: String = "",
    ): JSONObject {
        // Example: buildUIData(false, true, "", false, "7") yields refresh false, success true,
        // errorText "", hasNext false, category "7".
        return JSONObject().apply {
            put("refresh", refresh)
            put("success", success)
            put("errorText", errorText)
            put("hasNext", hasNext)
            put("category", category)
        }
    }

}
