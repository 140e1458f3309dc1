package com.solnevik.senior.utils

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.solnevik.util.ToastUtil
import com.yanzhenjie.permission.AndPermission

/**
 * Asks for the permissions of one use ([type] 0: taking a photo, camera and storage) and runs
 * [callback] once they are granted; a refusal only shows a toast.
 */
class PermissionUtils(
    private val activity: FragmentActivity,
    private val type: Int,
    private val callback: Callback
) {

    interface Callback {
        fun onComplete()
    }

    fun request() {
        val permissions = when (type) {
            0 -> arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else -> arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        AndPermission.with(activity).runtime()
            .permission(*permissions)
            .onGranted { callback.onComplete() }
            .onDenied { ToastUtil.show(activity, "请在设置中开启相关权限") }
            .start()
    }
}
