package com.solnevik.core.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    /**
     * State of one request for the screen: loading, success, an error message and the result.
     * The result is passed in as `result` and read back as `data`.
     */
    class BaseUiModel<T>(
        val isShowLoading: Boolean,
        val isSuccess: Boolean = false,
        val errorMessage: String? = null,
        result: T? = null,
        val enableLoadMore: Boolean = false,
        val isAutoRefresh: Boolean = false,
        val isNoDataStatus: Boolean = false
    ) {
        val data: T? = result
    }

    /** The screen's request state, as emitUILiveData last set it. */
    val uiLiveData = MutableLiveData<BaseUiModel<Any>>()

    /**
     * Reports a request's outcome to the screen: isClearLoad a success, errorMsg the failure's
     * message, showEnd that no more pages follow, closeLoading that the loading view may go.
     */
    fun emitUILiveData(
        isClearLoad: Boolean = false,
        errorMsg: String? = null,
        showEnd: Boolean = false,
        closeLoading: Boolean = false
    ) {
        uiLiveData.postValue(BaseUiModel(!closeLoading, isClearLoad, errorMsg, enableLoadMore = !showEnd))
    }
}
