/*
 * Exposes LiveData for a preview editor and records template use. getResourseList posts a module's
 * image list, and postValue allows this from any thread. useModelCount inserts a permission row on
 * an IO coroutine.
 */
package com.solnevik.senior.ui.home.video

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lansosdk.aex.LSOAexImage
import com.lansosdk.box.LSOAexModule
import com.solnevik.coolktx.launchIO
import com.solnevik.core.base.BaseViewModel
import com.solnevik.roomktx.RoomDataBaseKt
import com.solnevik.roomktx.tables.UserVideoPermissionEntity
import com.solnevik.senior.utils.UserManager

class VideoPreviewEditViewModel : BaseViewModel() {
    val mAExImageList: MutableLiveData<MutableList<LSOAexImage>> = MutableLiveData()
    val progressLiveData: MutableLiveData<Int> = MutableLiveData()

    fun getResourseList(lsoAexModule: LSOAexModule) {
        mAExImageList.postValue(lsoAexModule.aexImageList)
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun useModelCount(context: Context, templateId: String) {
        viewModelScope.launchIO({ }) {
            // The row key is userId followed directly by templateId, so "u1" and "t9" give "u1t9".
            // Any failure reaches the empty handler and is dropped.
            RoomDataBaseKt.getInstance(context).getUserVideoPermissionDao().addVideoPermission(
                UserVideoPermissionEntity(
                    UserManager.instance.userId + templateId,
                    UserManager.instance.userId,
                    templateId,
                    false
                )
            )
        }
    }
}
