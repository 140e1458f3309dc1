package com.solnevik.senior.ui.home

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.Post
import com.solnevik.senior.bean.PraiseBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.net.NetResponse
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeModel : BaseViewModel() {

    private suspend fun focusUser(
        id: String?,
        onSuccess: (Int) -> Unit,
        onError: (String) -> Unit
    ) {
        val params = JSONObject()
        val ids = JSONArray()
        ids.add(id)
        params["focus"] = ids
        val res: NetResponse<JSONArray> = ApiClient.getInstance().requestFocus(params)
        // Results are applied on the main thread, so post state and callbacks run there.
        withContext(Dispatchers.Main) {
            if (res.isSuccess) {
                // Only the first element of the response is read, because the request carries
                // exactly one id; the returned userId, not the passed id, keys the stored focus
                // state.
                val focusStateTemp = res.data!!.getJSONObject(0).getIntValue("state")
                FocusPraiseManager.getInstance().updateFocusState(res.data!!.getJSONObject(0).getString("userId"), res.data!!.getJSONObject(0).getIntValue("state"))
                mPosts[0].focusState = focusStateTemp
                // A state above zero counts as followed and is tracked as a follow; zero or below
                // is tracked as a cancel.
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

    private suspend fun praisePost(q: Post, isPraise: Boolean, postion: Int) {
        val net = ApiClient.getInstance()
            .praise(PraiseBean(UserManager.getInstance().getUserId(), UserManager.getInstance().getNickname(), q!!.id, q!!.userId, UserManager.getInstance().getAvatar()))
        ApiClient.handleResponse(net, {
            applyPraise(isPraise, true, q, postion)
        }, {
            emitUILiveData(
                showLoading = false,
                errorMsg = it
            )
        })

    }

    class ExceptionMessageCallback(private val callback: (String) -> Unit) {
        fun handleException(exception: Exception) {
            // A null message becomes the text "null" rather than an empty string.
            callback(exception.message.toString())
        }
    }

    class ErrorMessageCallback(private val callback: (String) -> Unit) {
        fun handleException(exception: Exception) {
            callback(exception.message.toString())
        }
    }

    object IgnoreExceptionCallback {
        /**
         * Exceptions passed here are dropped without notice.
         */
        fun handleException(exception: Exception) {

        }
    }
}
