/*
 * Loads a paged feed of posts from followed users, plus recommended users, and publishes the
 * results to LiveData for the UI. getData requests a page anchored on the first or last cached
 * post id, depending on direction. It merges the returned posts into the shared posts list and
 * reports the outcome through focusPage, focusPost and a UiModel set on the main thread.
 * loadRecUserPost pages through recommended users with its own counter. userFocus sends a follow
 * request, records the returned state, then calls refresh, which clears the cache and reloads.
 */
package com.solnevik.senior.ui.home.square.child

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.coolktx.launch
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.FocusPostBean
import com.solnevik.senior.bean.FocusRecommendBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Focus Feed VM
 */
class FocusFeedViewModel  : BaseViewModel() {

    /**
     * 0 pages from the first loaded post, 1 from the last one
     */
    var direction: Int? = null

    /**
     * Holds the most recent successful getData response and is overwritten on each success.
     */
    var focusPostBean: FocusPostBean? = null

    /**
     * Posts accumulated across getData calls; the first and last ids anchor the next request, so
     * once this is cleared the next request carries no anchor id.
     */
    private val posts = arrayListOf<Post>()
    /**
     * Starts at 2 and is incremented only after a successful recommendation response, so a failed
     * call requests the same page again.
     */
    private var recommendPageIndex = 2
    var currentPage = -1

    var focusChange = MutableLiveData<FocusPostBean.RecUser>()
    var recFocusData = MutableLiveData<FocusRecommendBean>()
    var focusPage = MutableLiveData<FocusPostBean>()
    var focusPost = MutableLiveData<FocusPostBean>()
    var uiModelLiveData = MutableLiveData<UiModel>()

    /**
     * Walks from the end and returns the first id that is neither null nor empty, e.g. ids [a, b,
     * null] give b; null when none qualify or the list is empty.
     */
    private fun findLastPostId(): String? {
        for (index in posts.size - 1 downTo 0) {
            val id = posts[index].id
            if (id.isNullOrEmpty()) continue
            return id
        }
        return null
    }

    /**
     * 用户推荐
     */
    fun loadRecUserPost() {
        // The first lambda receives a thrown failure and reports its message as a failed
        // TYPE_INITIAL load.
        viewModelScope.launch({
            emitUiModel(isSuccess = false, showError = it.message, requestType = TYPE_INITIAL)
        }) {

            ApiClient.getApiService().getRecUserPost(UserSession.UserManager.getInstance().getUserId(),recommendPageIndex,10).run {
                ApiClient.toApiResult(this, {
                    recFocusData.postValue(it)
                    recommendPageIndex++

                }, {
                    emitUiModel(isSuccess = false, showError = it, requestType = TYPE_INITIAL)

                })
            }
        }

    }


    /**
     * Clearing posts first makes pickPostId yield null, so this request is sent without an anchor
     * id, with direction 0 and focusOnly true.
     */
    fun refresh() {
        posts.clear()
        getData(0, true, TYPE_REFRESH)
    }


    override fun onCleared() {
        super.onCleared()
    }


    /**
     * Direction 0 takes the first cached post's id as it is, even if null; 1 takes the last
     * non-empty id; any other value, or an empty cache, gives null.
     */
    private fun pickPostId(integer: Int?): String? {
        if (posts.isEmpty()) {
            return null
        }
        return when(integer) {
            0 -> posts[0].id
            1 -> findLastPostId()
            else -> null
        }
    }

    /**
     * Launched on Dispatchers.Main so setValue runs on the main thread even when called from a
     * background callback.
     */
    fun emitUiModel(showLoading: Boolean = false,
                    isSuccess: Boolean = false,
                    showError: String? = null,
                    isRefresh: Boolean = false,
                    showEnd: Boolean = false,
                    completeRefreshLoad: Boolean = false,
                    requestType: Int = 0) {
        viewModelScope.launch(Dispatchers.Main) {
            uiModelLiveData.setValue(
                UiModel(showLoading, isSuccess, showError, isRefresh, showEnd,completeRefreshLoad,requestType)
            )
        }
    }

    /**
     * direction and focusOnly must be non-null, because both are force-unwrapped when the request
     * is built.
     */
    fun getData(direction: Int?, focusOnly: Boolean?, type: Int) {
        this.direction = direction
        viewModelScope.launch({
            // A thrown failure is reported as TYPE_REFRESH whatever type was asked for, and
            // without an error message.
            emitUiModel(isSuccess = false, requestType = TYPE_REFRESH)
        }) {
            ApiClient.getApiService().getFocusUserPost(
                UserSession.UserManager.getInstance().getUserId(), pickPostId(if (posts.isEmpty()) {
                    null
                } else {
                    direction
                }), direction!!, 10, focusOnly!!
            ).run {
                ApiClient.toApiResult(this, {
                    focusPostBean = it
                    // An empty page leaves the cache untouched, so a direction-0 call that returns
                    // nothing keeps the old posts; a non-empty direction-0 page replaces them, and
                    // any other direction appends.
                    if(it.posts!!.size > 0){
                        if(direction != null && direction == 0){
                            posts.clear()
                        }
                        it.posts?.let { it1 -> posts.addAll(it1) }
                    }

                    when (type) {
                        TYPE_REFRESH -> {
                            focusPage.postValue(it)
                            // With hasFocus the page also goes to focusPost and the model is
                            // tagged TYPE_LOAD_MORE, with showEnd true under 10 posts, e.g. 7
                            // posts mark the end.
                            if(it.hasFocus){
                                focusPost.postValue(it)
                                emitUiModel(
                                    isSuccess = true,
                                    isRefresh = false,
                                    showEnd = it.posts!!.size < 10,
                                    requestType = TYPE_LOAD_MORE
                                )
                            }else{
                                emitUiModel(
                                    isSuccess = true,
                                    isRefresh = false,
                                    showEnd = false,
                                    requestType = TYPE_REFRESH
                                )
                            }
                        }
                        TYPE_LOAD_MORE -> {
                            val postItem = it.posts!!.size
                            // An empty page sets showEnd only when direction is not 0.
                            if(postItem <= 0){
                                if(direction != null && direction == 0){
                                    emitUiModel(
                                        isSuccess = true,
                                        isRefresh = false,
                                        showEnd = false,
                                        requestType = TYPE_LOAD_MORE
                                    )
                                }else{
                                    emitUiModel(
                                        isSuccess = true,
                                        isRefresh = false,
                                        showEnd = true,
                                        requestType = TYPE_LOAD_MORE
                                    )
                                }
                            }else{
                                emitUiModel(
                                    isSuccess = true,
                                    isRefresh = false,
                                    showEnd = false,
                                    requestType = TYPE_LOAD_MORE
                                )
                            }
                            focusPost.postValue(it)
                        }
                    }


                }, {
                    // No requestType is passed here, so these errors arrive with requestType 0.
                    emitUiModel(isSuccess = false, showError = it)
                })
            }
        }
    }


    /**
     * A null or blank userId returns before any request is made.
     */
    fun userFocus(userBean: FocusPostBean.RecUser,pos: Int){
        if (userBean.userId.isNullOrBlank()) {
            return
        }
        userBean.position = pos
        val bodyParams = JSONObject()
        val array = JSONArray()
        array.add(userBean.userId)
        // The request body has the form {"focus": [userId]}.
        bodyParams.put("focus", array)

        viewModelScope.launch({
            emitUiModel(showError = it.message)
        }) {
            ApiClient.getApiService().userFollow(bodyParams).run {
                ApiClient.toApiResult(this, {
                    // Results are handled on the main dispatcher, and nothing changes when the
                    // returned list is empty.
                    launch(Dispatchers.Main) {
                        if (it.isNotEmpty()) {
                            // only the first element of the result is read
                            val jsonObject = JSON.parseObject(JSON.toJSONString(it[0]))
                            // The first element is serialized and parsed again to read its integer
                            // "state" field; fastjson's getIntValue gives 0 when the field is
                            // absent.
                            userBean.focusState = jsonObject.getIntValue("state")
                            FocusPraiseManager.getInstance().updateFocusState(userBean.userId,userBean.focusState)

                            focusChange.postValue(userBean)
                            // After the new state is posted, the cached posts are cleared and the
                            // feed is reloaded from the start.
                            refresh()
                        }
                    }
                }, {
                    emitUiModel(showError = it)
                })
            }
        }
    }


    /**
     * Fields mirror the emitUiModel parameters in the same order, with showError stored as
     * errorMessage.
     */
    open class UiModel(var showLoading: Boolean = false,
                       var isSuccess: Boolean = false,
                       var errorMessage: String? = null,
                       var isRefresh: Boolean = false,
                       var showEnd: Boolean = false,
                        var completeRefreshLoad: Boolean = false,
                       var requestType: Int = 0)


    /**
     * Values carried in UiModel.requestType; TYPE_INITIAL is used only by the recommendation load.
     */
    companion object {
        const val TYPE_REFRESH = 1
        const val TYPE_LOAD_MORE = 2
        const val TYPE_INITIAL = 3
    }

}
