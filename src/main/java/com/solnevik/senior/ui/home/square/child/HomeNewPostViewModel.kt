/*
 * Loads a feed of posts in pages of 10, keeping the full list in mPosts and posting only each
 * newly received batch to mPostsLiveData. Loading state, errors and the end-of-list flag go to
 * observers through mUIModelViewDataNew. A first refresh (direction 0) shows the JSON list cached
 * in preferences, if there is one, and then fetches from the network. Direction 1 appends the next
 * page, using the id of the last post as the cursor.
 */
package com.solnevik.senior.ui.home.square.child

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.coolktx.launchWithError
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.Post
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeNewPostViewModel : BaseViewModel() {
    var isFromCache = false // 当前列表是否来自缓存
    /**
     * Set true when a next-page request returns nothing, and cleared again by a non-empty refresh.
     */
    private var showEnd = false
    var direction = 0 // 请求方向
    var requestType = 10
    var mPosts = mutableListOf<Post>()
    var mPostsLiveData = MutableLiveData<List<Post>>()
    var isFirst = true // 首次加载时先展示缓存

    // 页面状态 ui 观察者
    var mUIModelViewDataNew: MutableLiveData<BaseUiModelNew> = MutableLiveData()

    // 新帖子上一次的缓存
    private var newPostCache: String by Preference("cache_new", "")

    /**
     * Scans backwards so trailing posts without an id are skipped, e.g. ids ["a", "b", null] give
     * "b"; returns null if no post has an id.
     */
    private fun findLastPostId(): String? {
        for (i in mPosts.indices.reversed()) {
            val id = mPosts[i].id
            if (!id.isNullOrEmpty()) {
                return id
            }
        }
        return null
    }

    fun emitUINewLiveData(
        showLoading: Boolean = false,
        isSuccess: Boolean = false,
        showError: String? = null,
        isRefresh: Boolean = false,
        showEnd: Boolean = false,
        completeRefreshLoad: Boolean = false,
        requestType: Int = 0
    ) {
        // LiveData value assignment must happen on the main thread, and callers may run elsewhere,
        // so the update is dispatched to Main.
        viewModelScope.launch(Dispatchers.Main) {
            mUIModelViewDataNew.value =
                BaseUiModelNew(
                    showLoading = showLoading,
                    isSuccess = isSuccess,
                    errorMessage = showError,
                    showEnd = showEnd,
                    isRefresh = isRefresh,
                    completeRefresh = completeRefreshLoad,
                    requestType = requestType
                )
        }
    }

    fun getNewPost(direction: Int) {
        this.direction = direction
        // The cache is used only on the first refresh. isFirst is cleared before the recursive
        // call, so that call takes the network branch instead of looping.
        if (newPostCache.isNotEmpty() && direction == 0 && isFirst) {
            val resultType = object : TypeToken<List<Post>>() {}.type
            val postList: List<Post> = Gson().fromJson(newPostCache, resultType)
            mPosts.clear()
            mPosts.addAll(0, postList)
            isFromCache = true
            mPostsLiveData.postValue(postList)
            isFirst = false
            getNewPost(0)
        } else {
            launchWithError(viewModelScope, {
                emitUINewLiveData(showLoading = false, showError = it.message, completeRefreshLoad = true)
            }) {
                // An empty list sends a null id. Otherwise a refresh sends "" and a next page
                // sends the last post id.
                val id: String? = initIndex(if (mPosts.isEmpty()) null else direction)
                val response =
                    ApiClient.getInstance()
                        .getPosts(id, direction, 10, UserSession.getInstance().userId, "")
                ApiClient.handle(response, { newPosts ->
                    if (newPosts.size > 0) {
                        // A refresh replaces the whole list, including any cached posts, and
                        // resets the end flag; a next page appends to the list.
                        if (direction == 0) {
                            isFromCache = false
                            mPosts.clear()
                            mPosts.addAll(0, newPosts)
                            showEnd = false
                        } else {
                            mPosts.addAll(newPosts)
                        }
                        // Only the new batch is posted, so observers must use direction to tell a
                        // replacement from an append.
                        mPostsLiveData.postValue(newPosts)
                        emitUINewLiveData(isSuccess = true, showEnd = showEnd, completeRefreshLoad = true)
                    } else {
                        // An empty next page marks the end of the list; an empty refresh leaves
                        // the list unchanged and reports success.
                        if (direction == 1) {
                            showEnd = true
                            emitUINewLiveData(showEnd = showEnd, completeRefreshLoad = true)
                        } else {
                            emitUINewLiveData(isSuccess = true, showEnd = showEnd, completeRefreshLoad = true)
                        }
                    }

                }, {
                    emitUINewLiveData(
                        isSuccess = false,
                        showError = it,
                        completeRefreshLoad = true
                    )
                })
            }
        }
    }

    /**
     * Maps direction to the cursor id the server expects: 0 gives "", 1 gives the last id, and
     * anything else gives null.
     */
    private fun initIndex(direction: Int?): String? {
        // 列表为空时，id 为 null
        if (mPosts.isEmpty()) {
            return null
        }
        return when (direction) {
            // id 为空字符串
            0 -> ""
            // 下一页，id 为最后一条数据的 id
            1 -> findLastPostId()
            else -> null
        }
    }

    /**
     * Each emission builds a fresh snapshot, so any field not passed falls back to its default.
     */
    open class BaseUiModelNew(
        var showLoading: Boolean = false,
        var isSuccess: Boolean = false,
        var errorMessage: String? = null,
        var showEnd: Boolean = false,
        var isRefresh: Boolean = false,
        var completeRefresh: Boolean = false,
        var requestType: Int = 0
    )

    override fun onCleared() {
        super.onCleared()
    }

}
