package com.solnevik.senior.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R

/**
 * Asks the user to turn on notifications; "open" leads to the app's notification settings.
 * [onShown] runs once the user has answered (either button), so the caller can note when it asked.
 */
class NotifyPermissionDialog(private val activity: Activity, private val onShown: () -> Unit) :
    BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notify_permission_dialog)
        setOnDismissListener { onShown() }
        findViewById<TextView>(R.id.notify_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.notify_open).setOnClickListener {
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
            }
            activity.startActivity(intent)
            dismiss()
        }
    }
}
