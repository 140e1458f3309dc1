/*
 * Dispatches the taps on a post card to navigation, sharing or the like and follow requests. Each
 * request runs in the activity's lifecycleScope on the IO dispatcher and then switches to Main. On
 * success it changes the Post object in place, mirrors the new state into FocusPraiseManager and
 * redraws only the adapter row that still holds that post. A failed or thrown request leaves the
 * post untouched and shows a toast.
 */
package com.solnevik.senior.ui.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.senior.bean.Post
import com.solnevik.senior.bean.PraiseBean
import com.solnevik.senior.dialog.HomeShareDialog
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.detail.DetailActivityV23
import com.solnevik.senior.ui.home.square.TopicDetailActivity
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.web.WebBrowser
import com.solnevik.senior.widgt.NotAutoMeasureLinearLayoutManager
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The actions of a post card in the mine list (the binders' (type, post, position) callback):
 * 0 avatar, 1/3 detail (or the topic page for a type 10 post), 2 share, 4 like, 6 topic,
 * 8 follow; [onMore] runs for 9 (the menu). Likes and follows need a login.
 */
open class ItemDealHelper(
    private val adapter: MultiTypeAdapter,
    private val model: HomeModel,
    private val layoutManager: NotAutoMeasureLinearLayoutManager,
    private val position: String = "我的",
    private val userId: String = ""
) {

    /**
     * A null post makes every type a no-op. Types other than the ones listed are ignored.
     */
    fun deal(type: Int, post: Post?, index: Int, activity: FragmentActivity, onMore: (() -> Unit)? = null) {
        post ?: return
        when (type) {
            0 -> OtherUserInfoActivity.start(activity, post.userId, post.avatar, post.nickname)
            1, 3 -> {
                // The row index is stored on the post before it is opened, but only for the detail
                // types 1 and 3.
                post.position = index
                // Type 10 posts have no native detail screen here. They open the topic's web page
                // instead of DetailActivityV23.
                if (post.postType == 10) {
                    WebBrowser.with(activity).load(topicUrl(post), post.topic, false, false).start()
                } else {
                    DetailActivityV23.start(activity, post.id, post.postType)
                }
            }
            2 -> HomeShareDialog(activity, post, 0).show()
            4 -> LoginDialog.requireLogin(activity) { praise(activity, post) }
            // A nonzero supportState sends the topic tap to the web page, and 0 sends it to the
            // native TopicDetailActivity.
            6 -> if (post.supportState != 0) {
                WebBrowser.with(activity).load(topicUrl(post), post.topic, false, false).start()
            } else {
                TopicDetailActivity.launch(activity, post.topicId)
            }
            8 -> LoginDialog.requireLogin(activity) { follow(activity, post) }
            // With no onMore handler, the menu tap does nothing.
            9 -> onMore?.invoke()
        }
    }

    /**
     * The user id is read from UserSession when the card is tapped, so the page always gets the
     * current session's id.
     */
    private fun topicUrl(post: Post) =
        "https://community.example/h5/topic.html?id=${post.topicId}&userId=${UserSession.instance.userId}"

    /**
     * The same request both likes and unlikes. After a success the local flag flips and the count
     * moves with it: unliked with 5 becomes liked with 6, and liked with 6 becomes unliked with 5.
     */
    private fun praise(activity: FragmentActivity, post: Post) {
        val session = UserSession.instance
        val body = PraiseBean(session.nickname, session.avatar, post.id, post.userId, session.userId)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // runCatching turns any exception from the call into null, which the Main block
            // reports as a network error.
            val response = runCatching { ApiClient.instance.praisePost(body) }.getOrNull()
            withContext(Dispatchers.Main) {
                if (response == null) {
                    ToastUtil.show(activity, "网络错误")
                    // Returning here keeps handleResponse from ever seeing a null response.
                    return@withContext
                }
                ApiClient.handleResponse(response, {
                    post.isPraised = !post.isPraised
                    post.praised = if (post.isPraised) post.praised + 1 else post.praised - 1
                    FocusPraiseManager.getInstance().updatePraise(post.id, post.isPraised, post.praised)
                    notify(post)
                }, { ToastUtil.show(activity, it) })
            }
        }
    }

    private fun follow(activity: FragmentActivity, post: Post) {
        // The request body has the form {"focus": [authorId]} and carries only the post's author.
        val body = JSONObject().apply { put("focus", JSONArray().apply { add(post.userId) }) }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val response = runCatching { ApiClient.instance.userFollow(body) }.getOrNull()
            withContext(Dispatchers.Main) {
                if (response == null) {
                    ToastUtil.show(activity, "网络错误")
                    return@withContext
                }
                ApiClient.handleResponse(response, { states ->
                    if (states.isNotEmpty()) {
                        // The first element is round-tripped through a JSON string, so it can be
                        // read as a JSONObject whatever type the parser gave it.
                        val state = JSON.parseObject(JSON.toJSONString(states[0]))
                        // fastjson's getIntValue gives 0 when "state" is missing, so a missing
                        // state is stored as 0.
                        post.focusState = state.getIntValue("state")
                        // The manager is keyed by the userId the server returns, not by
                        // post.userId.
                        FocusPraiseManager.getInstance().updateFocusState(state.getString("userId"), post.focusState)
                        notify(post)
                    }
                }, { ToastUtil.show(activity, it) })
            }
        }
    }

    /**
     * indexOf relies on Post equality. If the list was replaced while a request ran, the result is
     * -1 and no row is notified.
     */
    private fun notify(post: Post) {
        val row = adapter.items.indexOf(post)
        if (row >= 0) adapter.notifyItemChanged(row)
    }
}
