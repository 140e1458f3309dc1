/*
 * Loads paged lists of followers and followed users and follows a user, reporting results through
 * LiveData. Each request runs through CoolKtxLauncher in viewModelScope. ApiClient.handle sends
 * the response to a success or a failed callback. Both callbacks, and the launch error handler,
 * call emitUINewLiveData so the UI can stop its loading and refresh indicators. Follow results
 * also update the FocusPraiseManager singleton before they are posted.
 */
package com.solnevik.senior.ui.home.fans

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.coolktx.CoolKtxLauncher
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.FocusFansBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.FocusPraiseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

 class FansFocusViewModel : BaseViewModel() {

  /**
   * Each fetch reads these page counters, but nothing here advances them, so callers must set them
   * to page through results.
   */
  var focusPage: Int = 1
  var fansPage: Int = 1
  var limit: Int = 20
  var mFansData = MutableLiveData<ArrayList<FocusFansBean>>()
  var mFocusData = MutableLiveData<ArrayList<FocusFansBean>>()
  var mFocusChange = MutableLiveData<JSONObject>()
  var mUIModelViewDataNew = MutableLiveData<BaseUiModelNew>()

  fun getUserFans() {
    CoolKtxLauncher.launch(viewModelScope, { e ->
      emitUINewLiveData(showLoading = false, completeRefreshLoad = true)
    }) {
      val res = ApiClient.client.api().getUserFans(fansPage, limit)
      ApiClient.client.handle(res, success = {
        mFocusData.postValue(it)
        emitUINewLiveData(showLoading = false, isRefresh = false, completeRefreshLoad = true)
      }, failed = {
        emitUINewLiveData(showLoading = false, completeRefreshLoad = true, showError = it)
      })
    }
  }

  fun getUserFocus() {
    CoolKtxLauncher.launch(viewModelScope, { e ->
      emitUINewLiveData(showLoading = false, completeRefreshLoad = true)
    }) {
      val res = ApiClient.client.api().getUserFocus(focusPage, limit)
      ApiClient.client.handle(res, success = {
        mFansData.postValue(it)
        emitUINewLiveData(showLoading = false, isRefresh = false, completeRefreshLoad = true)
      }, failed = {
        emitUINewLiveData(showLoading = false, completeRefreshLoad = true, showError = it)
      })
    }
  }



  override fun onCleared() {
    super.onCleared()
    // focusCache lives in the companion object, so clearing it empties it for every instance of
    // this ViewModel.
    focusCache.clear()
  }

  //关注
  fun updateUserFocus(userId: String, pos: Int,fromWhere: Int) {
    CoolKtxLauncher.launch(viewModelScope, { e ->
      emitUINewLiveData(showLoading = false)
    }) {
      // The request body is {"focus": [userId]}, a one-element list.
      val param = JSONObject()
      val list = JSONArray()
      list.add(userId)
      param["focus"] = list
      val res = ApiClient.client.api().userFollow(param)
      ApiClient.client.handle(res, success = {
        if (it.size > 0) {
          // Serializing and reparsing turns the first element into a mutable JSONObject, whatever
          // its type. That lets pos and fromWhere be added so the observer can locate the affected
          // row.
          var stateObj =JSON.parseObject(JSON.toJSONString(it[0]))
          FocusPraiseManager.getInstance().updateState(stateObj.getString("userId"),stateObj.getIntValue("state"))
          stateObj["pos"] = pos
          stateObj["fromWhere"] = fromWhere
          mFocusChange.postValue(stateObj)
        }
        emitUINewLiveData(showLoading = false, isRefresh = false, completeRefreshLoad = true)
      }, failed = {
        emitUINewLiveData(showLoading = false, showError = it, completeRefreshLoad = true)
      })
    }
  }




  fun emitUINewLiveData(showLoading: Boolean = false,
                     isSuccess: Boolean = false,
                     showError: String? = null,
                     isRefresh: Boolean = false,
                     showEnd: Boolean = false,
                     completeRefreshLoad: Boolean = false,
                     requestType: Int=0) {
    // The work is switched to Main so that value can be set directly even when the caller runs on
    // a background thread.
    viewModelScope.launch(Dispatchers.Main) {
      mUIModelViewDataNew.value = BaseUiModelNew(showLoading, isSuccess,
          showError, showEnd, isRefresh, completeRefreshLoad,requestType)
    }
  }

  open class BaseUiModelNew constructor(
      var showLoading: Boolean = false,
      var success: Boolean = false,
      var errorMsg: String? = null,
      var refresh: Boolean = false,
      var showEnd: Boolean = false,
      /**刷新列表数据已完成加载*/
      var completeRefreshLoad: Boolean = false,
      var requestType:Int=0
  )

  companion object {
    val focusCache: JSONArray = JSONArray()
  }
}
