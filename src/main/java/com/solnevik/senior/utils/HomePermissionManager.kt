/*
 * Requests the phone-state runtime permission through AndPermission and reports the outcome to the
 * caller through CompleteCallback. request() is the entry point. It calls onComplete at once when
 * the permission is already held or when the denial count loaded from WeatherSettings is above
 * one. Otherwise it shows the system prompt. The first denial opens PermissionGuideDialog, whose
 * confirm button either asks again or opens the app's settings page.
 */
package com.solnevik.senior.utils

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.yanzhenjie.permission.AndPermission
import com.solnevik.senior.base.WeatherSettings
import com.solnevik.senior.dialog.PermissionGuideDialog

class HomePermissionManager(val context: AppCompatActivity,private val func:CompleteCallback) {

    companion object {
        private val requiredPermissions = arrayOf("android.permission.READ_PHONE_STATE")

        fun getRequiredPermissions() = requiredPermissions
    }

    interface CompleteCallback{
        fun onComplete()
    }

    //权限申请拒绝次数
    private var refusedCount = 0
    /**
     * 拒绝权限的次数
     */
    private var deniedPermissionCount=WeatherSettings.getInt("dined_permission_count",0)

    /**
     * 请求系统弹窗
     */
    private fun requestSysPermission() {
        AndPermission.with(context)
            .runtime()
            .permission(getRequiredPermissions())
            .onDenied { permissions -> //一般用来提示用户申请权限的原因
                refusedCount++
                if (refusedCount < 2) {
                    // Only the first denial in this manager's lifetime shows the guide.
                    // refusedCount is never reset, so a second denial goes straight to onComplete.
                    showGuideDialog(permissions)
                }else{
                    func.onComplete()
                }
            }
            .onGranted { permissions ->
                func.onComplete()
            }
            .start()

    }

    /**
     * 跳转到系统权限配置界面
     */
    private fun goPermissionSetting() {
        "跳转权限设置界面".logI()
        // The package URI makes the settings intent open this app's own details page, where the
        // user can grant the permission by hand.
        val packageURI = Uri.parse("package:${context.packageName}")
        val permissionIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        permissionIntent.addCategory(Intent.CATEGORY_DEFAULT)
        permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(permissionIntent)
    }

    /**
     * 请求权限
     */
    fun request() {
        // When the permission is held, the prompt is skipped whatever the count is; the log line
        // only records a high count.
        if (AndPermission.hasPermissions(context, getRequiredPermissions())) {
            //已经有所有权限
            if (deniedPermissionCount>1){
                "权限拒绝大于2，不再询问".logI()
            }
            func.onComplete()
        } else {
            // A count of 2 or more skips the prompt and finishes straight away, so the caller is
            // never left waiting.
            if (deniedPermissionCount>1){
                "权限拒绝大于2，不再询问".logI()
                func.onComplete()
            }else{
                // The count is raised in memory before the prompt and is not saved back here.
                deniedPermissionCount++
                requestSysPermission()
            }
        }

    }

    /**
     * 权限引导弹窗
     */
    private fun showGuideDialog(permissions: List<String>) {
        // If the user has chosen not to be asked again, the system prompt cannot appear, so
        // confirm opens the settings page; otherwise it asks again.
        PermissionGuideDialog(context, permissions) {
            //自定义弹窗点击确定
            //检查是否有拒绝权限，如果有，跳转权限设置界面
            if (AndPermission.hasAlwaysDeniedPermission(
                    context,
                    getRequiredPermissions().asList()
                )
            ) {
                //跳转权限设置
                goPermissionSetting()
            } else {
                requestSysPermission()
            }


        }.show()
    }
}
