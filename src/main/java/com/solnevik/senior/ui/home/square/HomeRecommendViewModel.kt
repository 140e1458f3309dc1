package com.solnevik.senior.ui.home.square

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.coolktx.launch
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.RecPostBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.UserManager

class HomeRecommendViewModel : BaseViewModel() {


    var mDirection: Int = 0


    private var showEnd: Boolean = false


    val recPost = MutableLiveData<RecPostBean>();
    var isFirst = true
    /** The state of the last request, for the hot feed's refresh layout and empty view. */
    val uiState = MutableLiveData<UiState>()
    internal var index by Preference("home_recommend_index", "")
    private var second by Preference("home_recommend_second", "")
    private var hotCache by Preference("cache_hot", "")


    override fun onCleared() {
        super.onCleared()

    }


    /** isLoading: the request came back with data; exception: its error text; isEnd: no next page. */
    class UiState(val isLoading: Boolean, val exception: String, val isEnd: Boolean, val isFinish: Boolean)

    private fun emitUILiveData(isLoading: Boolean, exception: String = "", isEnd: Boolean = false, isFinish: Boolean) {
        uiState.postValue(UiState(isLoading, exception, isEnd, isFinish))
    }

    fun getData(drection: Int) {


        mDirection = drection
        val cache = hotCache
        // On the first downward load, show the cached hot list and then fetch fresh data
        if (cache.isNotEmpty() && isFirst && drection == 0) {
            try {
                Gson().fromJson<RecPostBean>(
                    hotCache,
                    object : TypeToken<RecPostBean>() {}.type
                )?.apply {
                    this.fromCache = true
                    recPost.postValue(this)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            isFirst = false
            getData(0)
            return
        }

        launch(viewModelScope, {
            emitUILiveData(
                isLoading = false,
                exception = it.message ?: "",
                isFinish = true,
            )
        }) {

            val mindex = index
            val msecond = second
            val response = ApiClient.api.getRecPosts(
                mindex,
                drection,
                msecond,
                UserManager.getInstance().token,
                ""
            )
            ApiClient.handleResponse(response, {
                index = it.index
                second = it.second
                if (it.posts.size > 0) {

                    it.fromCache = false
                    recPost.postValue(it)
                    if (drection == 0) {
                        showEnd = false
                    }

                } else {
                    if (drection == 1) showEnd = true
                }
                emitUILiveData(
                    isLoading = true,
                    isEnd = showEnd,
                    isFinish = true,
                )
            }, {
                emitUILiveData(
                    isLoading = false,
                    exception = it,
                    isFinish = true,
                )
            })

        }


    }

}
