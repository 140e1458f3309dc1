/*
 * Backs a profile list: mPosts holds a header row (postType -4 for one's own page, -3 for another
 * user's) followed by posts, and every change is published to observers as a fresh HomeUiModel
 * through listData. Network calls go through ApiClient on IO coroutines, and results are
 * marshalled back to Main before LiveData is set. A header has to be placed with addHeader,
 * addUserHeader or appendOwnPost before loading, because getData() reads the user id from the
 * first row. headerType is the shared marker that decides which first row counts as the header, so
 * counter, unread and statistic updates touch only that row. getData replaces the post rows, while
 * getDataOfPost appends the page after the last real post.
 */
package com.solnevik.senior.ui.home

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.core.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.Post
import com.solnevik.senior.bean.PraiseBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.net.NetResponse
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeModel : BaseViewModel() {

    /** The rows of a profile list: the header (type -4 mine, -3 another user's) and the posts. */
    var mPosts = mutableListOf<Post>()

    /**
     * Only emitUILiveData writes this, always on the main thread.
     */
    private val _listData = MutableLiveData<HomeUiModel>()
    val listData: LiveData<HomeUiModel>
        get() = _listData

    /** Unread likes plus comments, for the badge on the Mine tab. */
    val unReadNumber = MutableLiveData<Int>()

    /** A double tap on the Mine tab: the list scrolls back to its top. */
    val needGoTop = MutableLiveData<Boolean>()

    /** 1 while the Mine list is scrolled down, else 0. */
    val mMainRecyclerCurrentState = MutableLiveData<Int>()

    /**
     * Posted from getConfigData on success; a failure leaves it unchanged.
     */
    val onConfigGet = MutableLiveData<AppConfigEntity>()

    /** The A/B flag from api/config/ab: true shows counters as numbers, false as red dots. */
    var abType = false

    /**
     * Set by addUserHeader. The refresh methods compare the first row's postType to it, so a
     * header of the other type is not treated as the header.
     */
    private var headerType = -4

    /** What a profile list observer needs: the rows, what changed, and the request state. */
    class HomeUiModel(
        val showLoading: Boolean = false,
        val showError: String? = null,
        val showSuccess: Any? = null,
        val showEnd: Boolean = false,
        val content: Boolean = false,
        val refreshHeader: Boolean = false,
        val change: Boolean = false,
        val remove: Boolean = false,
        val isHeaderUpdate: Boolean = false
    ) {
        /**
         * Mirrors isHeaderUpdate only. A full page load sets refreshHeader instead, which leaves
         * this false.
         */
        val isRefreshing: Boolean
            get() = isHeaderUpdate
    }

    /**
     * Launching on Main lets IO coroutines call this, since LiveData.value must be set on the main
     * thread. Each call builds a new model with every unspecified flag reset to false or null, so
     * an observer sees only the flags of that one emission.
     */
    private fun emitUILiveData(
        showLoading: Boolean = false,
        errorMsg: String? = null,
        showSuccess: Any? = null,
        showEnd: Boolean = false,
        content: Boolean = false,
        refreshHeader: Boolean = false,
        change: Boolean = false,
        remove: Boolean = false,
        isHeaderUpdate: Boolean = false
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            _listData.value = HomeUiModel(
                showLoading, errorMsg, showSuccess, showEnd, content, refreshHeader, change, remove, isHeaderUpdate
            )
        }
    }

    /**
     * Any exception thrown by the block becomes an error emission. When the exception has no
     * message, a fixed fallback text is used instead.
     */
    private fun request(block: suspend () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                emitUILiveData(errorMsg = e.message ?: "网络错误")
            }
        }
    }

    /**
     * On success abType is written from the IO thread. Both failure paths (an error reply and a
     * thrown exception) invoke onError on Main.
     */
    fun loadAbType(onError: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                ApiClient.handleResponse(ApiClient.getInstance().getAbConfig(), { abType = it }, {
                    viewModelScope.launch(Dispatchers.Main) { onError(it) }
                })
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onError(e.message ?: "网络错误") }
            }
        }
    }

    /**
     * Failures are only printed, so observers of onConfigGet get nothing on error.
     */
    fun getConfigData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                ApiClient.handleResponse(ApiClient.getInstance().getConfigInfo(), { onConfigGet.postValue(it) })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshUnReadNumber() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                ApiClient.handleResponse(ApiClient.getInstance().getUnReadNumber(), {
                    // The badge is the sum of both counts, e.g. 3 unread likes plus 2 unread
                    // comments shows 5. The header row gets the separate counts and the current
                    // abType, but only when the first row is the header.
                    unReadNumber.postValue(it.unreadFavorite + it.unreadComment)
                    mPosts.firstOrNull()?.takeIf { header -> header.postType == headerType }?.let { header ->
                        header.headerUnreadFavorite = it.unreadFavorite
                        header.headerUnreadComment = it.unreadComment
                        header.headerUnreadType = abType
                        emitUILiveData(isHeaderUpdate = true)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Puts the profile header of [userId] at the top of the list ([type] -4 mine, -3 another user's). Its id
     * "header" never equals a post id, so MainFragment's match of a deleted post's id never takes the header.
     */
    fun addUserHeader(userId: String, nickname: String, avatar: String, type: Int) {
        // Set before the check so that later refreshes recognise the new header type.
        headerType = type
        val header = Post(id = "header", userId = userId, nickname = nickname, avatar = avatar, postType = type)
        // A header of the same type is replaced in place, so repeated calls never stack headers.
        // If the first row is a header of the other type, the new header is inserted above it.
        if (mPosts.isNotEmpty() && mPosts[0].postType == type) {
            mPosts[0] = header
        } else {
            mPosts.add(0, header)
        }
    }

    fun addHeader(userId: String) {
        val user = UserSession.userInfo
        // Shows the session user's nickname and avatar with the own-page type -4.
        addUserHeader(userId, user.getNickName(), user.getAvatar(), -4)
    }

    /** The row shown when the profile has no posts (-5 on one's own page and on another user's). */
    fun newEmptyPost(): Post = Post(postType = -5)

    /**
     * Empty when the list is empty. getData() then returns without a request.
     */
    private fun headerUserId(): String = mPosts.firstOrNull()?.userId ?: ""

    /**
     * index and direction are sent only when paging from a known post. A null index gives the
     * first page.
     */
    private fun postQuery(userId: String, index: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["userId"] = userId
        map["loginUserId"] = UserManager.getInstance().getUserId()
        map["limit"] = PAGE_SIZE.toString()
        if (index != null) {
            map["index"] = index
            map["direction"] = "1"
        }
        return map
    }

    /** Reloads the header's counters and the first page of the header user's posts; nothing without a user. */
    fun getData() {
        val userId = headerUserId()
        if (userId.isEmpty()) return
        getUserStatisticInfo(userId)
        getData(postQuery(userId, null))
    }

    /** The first page of posts for [map] (userId, loginUserId, limit); the header stays on top. */
    fun getData(map: HashMap<String, String>) {
        request {
            val response = ApiClient.getInstance().getMineListPost(map)
            ApiClient.handleResponse(response, { list ->
                val rows = mutableListOf<Post>()
                // The header is carried into the new list only when its type matches headerType.
                mPosts.firstOrNull()?.takeIf { it.postType == headerType }?.let { rows.add(it) }
                rows.addAll(list)
                if (list.isEmpty()) rows.add(newEmptyPost())
                mPosts = rows
                // showEnd is true when the page is shorter than PAGE_SIZE, e.g. 7 rows against 10.
                // An empty reply gives the header plus one -5 row, and showEnd is true.
                emitUILiveData(showSuccess = mPosts, content = true, refreshHeader = true, showEnd = list.size < PAGE_SIZE)
            }, { emitUILiveData(errorMsg = it) })
        }
    }

    /** The next page ([direction] 1) of [userId]'s posts, after the last one loaded. */
    fun getDataOfPost(direction: Int, userId: String) {
        // Header rows are negative and the empty row has no id, so the cursor is the last real
        // post. With no posts, last is null and the query has no index, which fetches the first
        // page again.
        val last = mPosts.lastOrNull { it.postType >= 0 && it.id.isNotEmpty() }?.id
        request {
            val map = postQuery(userId, last)
            // Replaces the default direction of 1 written by postQuery.
            if (last != null) map["direction"] = direction.toString()
            ApiClient.handleResponse(ApiClient.getInstance().getMineListPost(map), { list ->
                val rows = mPosts.filter { it.postType != -1 && it.postType != -5 }.toMutableList()
                rows.addAll(list)
                mPosts = rows
                emitUILiveData(showSuccess = mPosts, content = true, showEnd = list.size < PAGE_SIZE)
            }, { emitUILiveData(errorMsg = it) })
        }
    }

    /** Fills the header's counters and follow state for [userId]. */
    fun getUserStatisticInfo(userId: String) {
        request {
            ApiClient.handleResponse(ApiClient.getInstance().getUserStatisticInfo(userId), { info ->
                mPosts.firstOrNull()?.takeIf { it.postType == headerType }?.let { header ->
                    if (info.nickname.isNotEmpty()) header.nickname = info.nickname
                    if (info.avatar.isNotEmpty()) header.avatar = info.avatar
                    header.headerBg = info.background
                    header.headerSex = info.sex
                    header.headerFans = info.fans
                    header.headerAttention = info.attention
                    header.headerPraised = info.praised
                    header.headerCommented = info.commented
                    header.focusState = info.focusState
                    emitUILiveData(isHeaderUpdate = true)
                }
            }, { emitUILiveData(errorMsg = it) })
        }
    }

    /** Another user's profile: their header, then the first page of their posts. */
    fun appendOwnPost(userId: String, nickname: String, avatar: String) {
        addUserHeader(userId, nickname, avatar, -3)
        getData(postQuery(userId, null))
    }

    /** Marks [q] (row [postion]) praised and tells the list to redraw that row. */
    private fun applyPraise(isPraise: Boolean, done: Boolean, q: Post, postion: Int) {
        // Counters change only when the request succeeded and the state actually flips. For
        // example, praised 4, not yet praised, with isPraise true gives 5; a repeated call stays
        // at 5. The row redraw is emitted in every case.
        if (done && q.isPraised != isPraise) {
            q.isPraised = isPraise
            q.praised += if (isPraise) 1 else -1
            q.executePraised = isPraise
        }
        emitUILiveData(showSuccess = postion, change = true)
    }

    /**
     * The request runs in the caller's context, and the reply is handled on Main. It sends
     * {"focus":[id]} and reads state and userId from the first element of the reply. The state is
     * written to mPosts[0], which is expected to be the header.
     */
    suspend fun focusUser(
        id: String?,
        onSuccess: (Int) -> Unit,
        onError: (String) -> Unit
    ) {
        val params = JSONObject()
        val ids = JSONArray()
        ids.add(id)
        params["focus"] = ids
        val res: NetResponse<JSONArray> = ApiClient.getInstance().userFollow(params)
        withContext(Dispatchers.Main) {
            if (res.isSuccess) {
                val focusStateTemp = res.data!!.getJSONObject(0).getIntValue("state")
                FocusPraiseManager.getInstance().updateFocusState(res.data!!.getJSONObject(0).getString("userId"), res.data!!.getJSONObject(0).getIntValue("state"))
                mPosts[0].focusState = focusStateTemp
                // A positive state is tracked as a follow; zero or a negative state is tracked as
                // a cancel.
                if (focusStateTemp > 0) {
                    AnalyticsTracker.trackEvent("Foucus.CK", mapOf("Postion" to "他人个人主页"));
                } else
                    AnalyticsTracker.trackEvent("Cancel.Foucus.CK", mapOf("Postion" to "他人个人主页"));
                onSuccess(mPosts[0].focusState)
            } else {
                onError(res.msg)
            }
        }

    }

    /**
     * The request carries the current user's nickname, avatar and id plus the post's id and owner.
     * It has no praise direction, so isPraise only decides the local change made in applyPraise.
     */
    suspend fun praisePost(q: Post, isPraise: Boolean, postion: Int) {
        val net = ApiClient.getInstance()
            .praisePost(PraiseBean(UserManager.getInstance().getNickname(), UserManager.getInstance().getAvatar(), q!!.id, q!!.userId, UserManager.getInstance().getUserId()))
        ApiClient.handleResponse(net, {
            applyPraise(isPraise, true, q, postion)
        }, {
            emitUILiveData(
                showLoading = false,
                errorMsg = it
            )
        })

    }

    companion object {
        /**
         * Sent as the page limit, and also compared against each reply's size to detect the last
         * page.
         */
        private const val PAGE_SIZE = 10
    }

    /**
     * Passes the exception message to the callback, or the fixed fallback text when the message is
     * null.
     */
    class ExceptionMessageCallback(private val callback: (String) -> Unit) {
        fun handleException(exception: Exception) {
            callback(exception.message ?: "网络错误")
        }
    }

    /**
     * Behaves the same as ExceptionMessageCallback.
     */
    class ErrorMessageCallback(private val callback: (String) -> Unit) {
        fun handleException(exception: Exception) {
            callback(exception.message ?: "网络错误")
        }
    }

    /**
     * Discards the exception without any action.
     */
    object IgnoreExceptionCallback {
        fun handleException(exception: Exception) {

        }
    }
}
