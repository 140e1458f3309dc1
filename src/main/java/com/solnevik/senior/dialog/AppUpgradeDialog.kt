/*
 * Offers a newer version described by a JSON object and installs its APK. onCreate fills in the
 * title and notes, and hides the later button when force is set. The now button calls upgrade. It
 * reuses a file that AppUpgradeHelper already recorded for the url, or downloads one and records
 * it. Either way the file goes to install.
 */
package com.solnevik.senior.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.utils.AppUpgradeHelper
import com.solnevik.senior.utils.DownloadUtils
import com.solnevik.util.ToastUtil
import java.io.File

/**
 * Offers the newer version described by [data] (versionName, content, url, force). Upgrading
 * installs the APK, downloading it first unless it was fetched already; a forced upgrade cannot be
 * put off.
 */
class AppUpgradeDialog(private val activity: Activity, private val data: JSONObject) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_upgrade_dialog)
        val force = data.getBooleanValue("force")
        // A forced upgrade cannot be closed with back. Its later button is also hidden below, so
        // the now button is the only way out.
        setCancelable(!force)
        findViewById<TextView>(R.id.upgrade_title).text =
            activity.getString(R.string.upgrade_title, data.getString("versionName") ?: "")
        findViewById<TextView>(R.id.upgrade_content).text = data.getString("content") ?: ""
        findViewById<TextView>(R.id.upgrade_later).apply {
            visibility = if (force) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.upgrade_now).setOnClickListener { upgrade() }
    }

    private fun upgrade() {
        // Without a url, tapping the now button does nothing.
        val url = data.getString("url") ?: return
        val helper = AppUpgradeHelper.instance
        // A file recorded for this url by an earlier download is installed straight away, with no
        // new download.
        if (helper.isFileExit(url)) {
            install(File(helper.getFile(url)!!))
            return
        }
        ToastUtil.show(activity, activity.getString(R.string.upgrade_downloading))
        DownloadUtils.FileDownloader.download(activity.applicationContext, url, "", false,
            object : DownloadUtils.DownloadCallback {
                override fun onSuccess(file: File?) {
                    // A success callback with a null or missing file neither installs anything nor
                    // shows an error.
                    if (file != null && file.exists()) {
                        // Recording the url and file lets isFileExit find the file on the next
                        // tap.
                        helper.saveUrlFile(url, file)
                        install(file)
                    }
                }

                override fun onError(e: Exception?) {
                    ToastUtil.show(activity, activity.getString(R.string.upgrade_failed))
                }
            })
    }

    private fun install(file: File) {
        try {
            DownloadUtils.FileDownloader.install(file)
        } catch (e: Exception) {
            ToastUtil.show(activity, activity.getString(R.string.upgrade_failed))
        }
        // After a forced upgrade the dialog stays open, even when the install threw, so the user
        // can tap again.
        if (!data.getBooleanValue("force")) dismiss()
    }
}
