/*
 * Holds the state behind a template list that can be paged in both directions: it seeds items from
 * a JSON string, loads more pages from the network, and reads or writes per-user template
 * permissions in Room. Seeded items go to mDataLiveData, network pages to mDataNetLiveData, and
 * each request's outcome to mHomeUILiveData. hasNext and hasTop block further requests once the
 * server reports no more items in that direction. firstInitData should run first, since it stores
 * needLoad and categoryId and starts the first forward page.
 */
package com.solnevik.senior.ui.publish

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.coolktx.launchIO
import com.solnevik.core.base.BaseViewModel
import com.solnevik.roomktx.RoomDataBaseKt
import com.solnevik.roomktx.tables.UserVideoPermissionEntity
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.UserSession
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModelPreviewListViewModel: BaseViewModel() {

    val mDataLiveData = MutableLiveData<List<HomePublishWaterFallBean.ItemsBean.DataBean>>()
    /**
     * Receives only the latest page, not the whole list.
     */
    val mDataNetLiveData = MutableLiveData<List<HomePublishWaterFallBean.ItemsBean.DataBean>>()
    val mModeLiveData = MutableLiveData<UserVideoPermissionEntity>()
    val mHomeUILiveData = MutableLiveData<JSONObject>()

    /**
     * Set at the start of every getModelFromNet call, before the end checks, so it holds the last
     * requested direction even when that request is skipped.
     */
    var mDirection = 1
    var hasNext = true
    var hasTop = true
    var categoryId = ""
    var needLoad = true
    fun firstInitData(dataStr: String,needLoad:Boolean,categoryId:String,templateType:String){
        this.needLoad = needLoad
        this.categoryId = categoryId
        if (dataStr.isNotEmpty()){
            val type = object : TypeToken<List<HomePublishWaterFallBean.ItemsBean.DataBean>>() {}.type
            val items = Gson().fromJson<List<HomePublishWaterFallBean.ItemsBean.DataBean>>(dataStr, type)
            this.mDataLiveData.postValue(items)
            if (needLoad){
                // The last seeded item's id is the anchor, so the first network page continues
                // after the seeded items.
                getModelFromNet(categoryId, templateType, items[items.size - 1].id,1)
            }
        }
    }

    // direction 1 loads following items, 0 loads preceding ones
    fun getModelFromNet(category: String?, templateType: String, templateId: String ,direction:Int) {
        mDirection = direction
        if (mDirection == 0 && !hasTop){
            return
        }
        if (mDirection == 1 && !hasNext){
            return
        }
        // The first block gets the error and posts a failed state only when the error carries a
        // message.
        viewModelScope.launchIO({
            it.message?.let { it1 ->
                mHomeUILiveData.postValue(buildUIData(false,false,
                    it1
                ))
            }
        }) {
            val result = ApiClient.service()
                .roll(templateType, category, templateId, direction)
            Log.e("接口", "getModelFromNet: "+templateType+"  "+category+"  $templateId  "+direction+"  " )
            withContext(Dispatchers.Main) {
                ApiClient.handleResponse(result, {
                    // The response's hasNext flag is stored for the requested direction. For
                    // example, a direction 0 reply with hasNext false sets hasTop to false, and
                    // later direction 0 calls return at once.
                    if (direction==1){
                        hasNext = it.hasNext
                    } else{
                        hasTop = it.hasNext
                    }
                    mDataNetLiveData.postValue(it.items)
                    mHomeUILiveData.postValue(buildUIData(false,true,
                    ""))
                },{
                    mHomeUILiveData.postValue(
                        buildUIData(false,false,
                            it.toString()
                        ))
                })
            }
        }
    }

    fun checkModelPermission(context: Context,userId: String,templateId:String){
        viewModelScope.launchIO({}) {
            val permission = RoomDataBaseKt.getInstance(context).userVideoPermissionDao.checkTemplatePermission(userId,templateId)
            // With no stored row, a default entity with enable false is posted but not saved.
            if (permission.isNullOrEmpty()) {
                mModeLiveData.postValue(UserVideoPermissionEntity("$userId$templateId", userId, templateId, false))
            } else {
                mModeLiveData.postValue(permission[0])
            }
        }
    }

    fun updateModelPermission(context: Context,templateId: String,enable:Boolean){
        viewModelScope.launchIO({
            ToastUtil.show(App.instance(), it.message)
        }) {
            // The key joins the user id and the template id in the same way as
            // checkModelPermission, so user "7" and template "42" give "742".
            RoomDataBaseKt.getInstance(context).userVideoPermissionDao.addVideoPermission(
                UserVideoPermissionEntity("${UserSession.instance().getUserId()}$templateId",
                    UserSession.instance().getUserId(), templateId,
                    enable)
            )
        }
    }

    /**
     * Every caller in this class passes false for refresh, and passes an empty errorText on
     * success.
     */
    private fun buildUIData(refresh:Boolean,success:Boolean,errorText:String):JSONObject{
        val jsonObject = JSONObject()
        jsonObject["refresh"] = refresh
        jsonObject["success"] = success
        jsonObject["errorText"] = errorText
        return jsonObject
    }
}
