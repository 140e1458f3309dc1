/*
 * Loads and uploads user info through ApiClient inside viewModelScope, switching to the main
 * thread to deliver results. A loaded profile goes into userInfoData for observers, while failures
 * and upload outcomes go to callbacks supplied by the caller.
 */
package com.solnevik.senior.ui.userInfo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnevik.coolktx.launchIO
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.UserInfoResponseData
import com.solnevik.senior.net.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserInfoViewModel: BaseViewModel() {

    val userInfoData: MutableLiveData<UserInfoResponseData> = MutableLiveData()

    internal fun getUserInfo(errorInfo: (String?) -> Unit) {
        viewModelScope.launchIO({
            errorInfo.invoke(it.message)
        }) {
            val res = ApiClient.instance.getUserInfo()
            // The switch to Main is needed because LiveData.value may only be set on the main
            // thread.
            withContext(Dispatchers.Main) {
                if (res.isSuccess()) {
                    userInfoData.value = res.data
                } else {
                    errorInfo.invoke(res.msg)
                }
            }
        }
    }

    internal fun uploadUserInfo(uploadData: UserInfoResponseData, resInfo: (String?, Int) -> Unit) {
        // This handler reports code 500, the same as a rejected upload, so the code alone doesn't
        // tell the two failure kinds apart.
        viewModelScope.launchIO({
            resInfo.invoke(it.message, 500)
        }) {
            val res = ApiClient.instance.uploadUserInfo(uploadData)
            withContext(Dispatchers.Main) {
                if (res.isSuccess()) {
                    resInfo.invoke("修改成功！", 200)
                } else {
                    resInfo.invoke(res.msg, 500)
                }
            }
        }
    }
}
