/*
 * Keeps a detail id in LiveData; postId sets it synchronously, so callers must be on the main
 * thread.
 */
package com.solnevik.senior.ui.detail

import androidx.lifecycle.MutableLiveData
import com.solnevik.core.base.BaseViewModel

class DetailIdViewModel : BaseViewModel() {

    private val idData = MutableLiveData<String>()

    fun postId(id: String) {

        idData.value = id
    }
}
