package com.solnevik.core.base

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
}
