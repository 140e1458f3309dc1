/*
 * Explains which runtime permissions the app is about to request, then hands control back to the
 * caller. The layout rows for location, storage and device info show only for the permissions in
 * the given list. The dialog cannot be cancelled, so the "open now" button is the only exit. That
 * button runs the openNow callback and then dismisses the dialog.
 */
package com.solnevik.senior.dialog

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnevik.core.Analytics
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R

class PermissionGuideDialog(
    val context: AppCompatActivity,
    private val permissions: List<String>,
    private val openNow: () -> Unit
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_guide)
        setCancelable(false)
        bindUi()
    }

    override fun onStart() {
        super.onStart()
        val window = window
        if (window != null) {
            val params: WindowManager.LayoutParams = window.attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.3f
        }
    }

    private fun bindUi() {
        // Logs an impression event each time the content is bound, which happens once per
        // onCreate.
        Analytics.onEvent("权限.popup.IM")
        // Read and write storage both map to the same row, so either permission alone makes that
        // row visible. Permissions not listed in this map never show a row.
        mapOf(
            Manifest.permission.ACCESS_FINE_LOCATION to findViewById<LinearLayout>(R.id.ll_location),
            Manifest.permission.READ_EXTERNAL_STORAGE to findViewById<LinearLayout>(R.id.ll_storage),
            Manifest.permission.WRITE_EXTERNAL_STORAGE to findViewById<LinearLayout>(R.id.ll_storage),
            Manifest.permission.READ_PHONE_STATE to findViewById<LinearLayout>(R.id.ll_device),
        ).forEach {
            // Rows are only ever made visible here, never hidden, so any row not listed stays in
            // whatever visibility the layout gives it.
            if (permissions.contains(it.key)) {
                it.value.visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.tv_open_now).setOnClickListener {
            // The callback runs before dismiss, so the caller can start the real permission
            // request while the dialog is still attached.
            openNow.invoke()
            dismiss()
        }
    }

}
