/*
 * Checks storage permissions, plus the camera permission for TYPE_CAMERA, and calls the callback
 * once they are all granted. request first checks the permissions already held and otherwise asks
 * for them through AndPermission. A denial opens a confirm dialog whose confirm action sends the
 * user to the app's system settings page. The callback is not called on denial.
 */
package com.solnevik.senior.utils

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.yanzhenjie.permission.AndPermission
import com.solnevik.senior.base.WeatherSettings
import com.solnevik.senior.dialog.CommonConfirmCancelDialog

/**
 * 相机权限管理器
 * 介绍：封装获取 相机权限，存储权限相关管理器
 */
class CameraPermissionManager(
    val context: AppCompatActivity,
    val type: Int,
    private val func: CompleteCallback
) {

    /**
     * Any type other than TYPE_CAMERA keeps the storage-only list.
     */
    companion object {
        const val TYPE_CAMERA = 0
        const val TYPE_STORAGE = 1
    }

    // 文件读写权限
    var permissionList =
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    /**
     * Read once, when the object is built; here it only decides whether a log line is written.
     */
    private val deniedPermissionCount = WeatherSettings.getInt("dined_permission_count", 0)

    fun request() {
        if (type == TYPE_CAMERA){
            // Replaces the list before the check, so camera access is also needed for completion.
            permissionList = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
        // Every permission in the list must already be held for the callback to run without a
        // prompt.
        if (AndPermission.hasPermissions(context, permissionList)) {
            if (deniedPermissionCount > 1) {
                "权限拒绝大于2，不再询问".logI()
            }
            func.onComplete()
        } else {
            requestSysPermission()
        }
    }

    private fun requestSysPermission() {
        AndPermission.with(context)
            .runtime()
            .permission(permissionList)
            .onDenied { deniedPermission ->
                showGuideDialog(deniedPermission)
            }
            .onGranted { _ ->
                func.onComplete()
            }
            .start()
    }

    private fun showGuideDialog(deniedPermission: List<String?>) {
        // Cancel only dismisses the dialog; confirm opens the settings page.
        CommonConfirmCancelDialog(
            context,
            "您还未开启权限，是否开启照相机和文件存储权限？",
            { it.dismiss() },
            {
                goPermissionSetting()
            },
            "",
            ""
        ).show()
    }

    private fun goPermissionSetting() {
        "跳转权限设置界面".logI()
        // The package URI opens this app's details screen in system settings.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + context.packageName)
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    interface CompleteCallback {
        fun onComplete()
    }

}
