/*
 * Shows whether storage, phone-state, camera and audio-recording permissions are granted, and lets
 * the user open the privacy and agreement pages. initView wires the click handlers. Each
 * permission row sends the user to the system app-details page, where permissions are changed
 * outside this app. onResume re-checks all four permissions and rewrites the row labels as
 * "enabled" or "not enabled". Because it runs every time the activity comes back to the front, the
 * labels pick up any change made in system settings.
 */
package com.solnevik.senior.ui.graphic

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.yanzhenjie.permission.AndPermission
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.web.WebActivity
import kotlinx.android.synthetic.main.activity_privacy_setting.*

class PrivacySettingActivity : BaseActivity() {
    override fun initData() {
    }

    companion object {
        /**
         * Launches this screen from any FragmentActivity; it needs no extras.
         */
        fun start(context: FragmentActivity) {
            context.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }

    private fun goPermissionSetting() {
        // Opens the system details page for this app's own package, where its permissions can be
        // granted or revoked. The NEW_TASK flag makes the settings page start in its own task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.parse("package:$packageName")
        intent.data = uri
        intent.addCategory("android.intent.category.DEFAULT")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    // The four permission rows all call the same handler, since the system page covers every
    // permission at once.
    override fun initView() {
        common_title.setTitle("隐私设置")
        common_title.setOnBackListener { finish() }
        tv_storage_open.setOnClickListener {
            goPermissionSetting()
        }
        tv_phone_open.setOnClickListener {
            goPermissionSetting()
        }
        tv_camera_open.setOnClickListener {
            goPermissionSetting()
        }
        tv_record_open.setOnClickListener {
            goPermissionSetting()
        }
        tv_privacy.setOnClickListener {
            // Both web pages open with a title bar and with sharing turned off; only the URL
            // differs.
            val laungSetting = WebActivity.LaunchSetting().apply {
                showTitle = true
                showShare = false
                url = "https://community.example/h5/html/privacy.html"
            }
            WebActivity.launch(this, laungSetting)
        }
        tv_protocol.setOnClickListener {
            val laungSetting = WebActivity.LaunchSetting().apply {
                showTitle = true
                showShare = false
                url = "https://community.example/h5/html/agreement.html"
            }
            WebActivity.launch(this, laungSetting)
        }
    }

    // Runs on first show and after each return, so no separate refresh is needed after leaving the
    // settings page.
    override fun onResume() {
        super.onResume()
        // Storage counts as enabled only when read and write are both held; if either one is
        // missing, the label reads "not enabled".
        val hasStorage = AndPermission.hasPermissions(
            this,
            *arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
        val hasPhone = AndPermission.hasPermissions(
            this,
            *arrayOf(
                Manifest.permission.READ_PHONE_STATE
            )
        )
        val hasCamera = AndPermission.hasPermissions(
            this,
            *arrayOf(
                Manifest.permission.CAMERA
            )
        )
        val hasRecord = AndPermission.hasPermissions(
            this,
            *arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
        )
        tv_storage_open.text = if (hasStorage) "已开启" else "未开启"
        tv_phone_open.text = if (hasPhone) "已开启" else "未开启"
        tv_camera_open.text = if (hasCamera) "已开启" else "未开启"
        tv_record_open.text = if (hasRecord) "已开启" else "未开启"
    }


    override fun getLayoutResId(): Int = R.layout.activity_privacy_setting
}
