/*
 * Loads a topic's details and pages its posts through ApiClient, publishing results and request
 * state as LiveData. getNewPost keeps every loaded post in mPosts and uses the first or last post
 * id there as the paging cursor. It posts only the newly fetched page to mPostsLiveData. Each
 * request, success or failure, ends with one UiState on uiState.
 */
package com.solnevik.senior.ui.home.square.child

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnevik.core.base.BaseViewModel
import com.solnevik.coolktx.CoolKtxLauncher
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logE

class TopicDetailViewModel : BaseViewModel() {

    /**
     * Holds every post loaded so far; it is cleared only when a refresh (index 0) returns at least
     * one post.
     */
    var mPosts = mutableListOf<Post>() //接口列表

    var mPostsLiveData = MutableLiveData<List<Post>>()  //数据接口返回数据
    var topicData = MutableLiveData<HomeTopicListBean>()


    var direction = 0 // 下拉 0 上拉 1

    /**
     * Becomes true only when a load-more returns no posts; only a refresh that returns posts
     * resets it, so it carries over between calls.
     */
    var showEnd = false  //是否展示加载到底

    /** The state of the last request: isClearLoad = it succeeded; closeLoading = stop the spinners. */
    class UiState(val isClearLoad: Boolean, val errorMsg: String?, val showEnd: Boolean, val closeLoading: Boolean)

    val uiState = MutableLiveData<UiState>()

    /**
     * postValue lets this run from the request coroutine; LiveData may merge quick successive
     * posts so observers see only the latest.
     */
    private fun emitUILiveData(isClearLoad: Boolean, errorMsg: String? = null, showEnd: Boolean = false, closeLoading: Boolean = false) {
        uiState.postValue(UiState(isClearLoad, errorMsg, showEnd, closeLoading))
    }

    override fun onCleared() {
        super.onCleared()

    }

    fun getTopicByTitle(title: String) {
        // The first lambda handles a thrown exception by reporting failure; topicData is left
        // unchanged.
        CoolKtxLauncher.launch(viewModelScope, {
            emitUILiveData(
                isClearLoad = false,
                errorMsg = it.message
            )
        }) {
            val data = ApiClient.getService().getTopicByTitle(title)
            ApiClient.handleResponse(data, {
                topicData.postValue(it)
                emitUILiveData(
                    isClearLoad = true
                )
            }, {
                emitUILiveData(
                    isClearLoad = false,
                    errorMsg = it
                )
            })
        }
    }

    fun getNewPost(index: Int, topic: String) {
        direction = index
        CoolKtxLauncher.launch(viewModelScope, {
            //这里把异常回调丢到UI层处理
            emitUILiveData(
                isClearLoad = false,
                errorMsg = it.message,
                closeLoading = true
            )
        }) {
            // While mPosts is empty the cursor is null, so either direction loads the first page.
            val postId = initIndex(if (mPosts.isEmpty()) null else index)
            "$postId?-----INDEX>".logE()

            val response =
                ApiClient.getService().getPosts(postId, index, 10, UserSession.getInstance().getUserId(), topic)

            ApiClient.handleResponse(response, { newPosts: List<Post> ->
                if (newPosts.size > 0) {
                    if (index == 0) {
                        mPosts.clear()
                        showEnd = false
                    }
                    mPosts.addAll(newPosts)
                    // Only this page is posted, so the observer must prepend or append it
                    // according to direction.
                    mPostsLiveData.postValue(newPosts)
                } else {
                    // A refresh that returns nothing leaves mPosts and showEnd as they were.
                    if (index == 1) {
                        showEnd = true
                    }
                }
                emitUILiveData(
                    isClearLoad = true,
                    showEnd = showEnd,
                    closeLoading = true
                )
            }, {
                emitUILiveData(
                    isClearLoad = false,
                    closeLoading = true
                )
            })
        }
    }

    private fun initIndex(i: Int?): String? {
        if (mPosts.isEmpty()) {
            return null
        }
        // Index 0 uses the first post's id and 1 the last non-empty id; any other value yields no
        // cursor.
        return when (i) {
            0 -> mPosts[0].id
            1 -> findLastPostId()
            else -> null
        }
    }

    private fun findLastPostId(): String? {
        // Scans from the end, skipping posts whose id is null or empty, and returns null if none
        // has one.
        for (index in mPosts.size - 1 downTo 0) {
            val post: Post = mPosts[index]
            if (post.id != null && post.id!!.isNotEmpty()) {
                return post.id
            }
        }
        return null
    }

}
