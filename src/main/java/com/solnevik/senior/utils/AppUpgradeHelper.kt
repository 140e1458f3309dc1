/*
 * Fetches the server's upgrade info once, caches it in one shared instance, and decides whether to
 * show the upgrade dialog. check loads the data on an IO thread, posts a LiveData signal, then
 * calls showDialog; later calls reuse the cache until reset clears it. showDialog compares
 * versionCode with 2000080 and records a per-version "shown" flag in a private preferences file.
 * On Wi-Fi it may download the package in the background instead of showing the dialog. The path
 * of a downloaded file is stored under a key built from a hash of its URL, so isFileExit and
 * getFile can find it later.
 */
package com.solnevik.senior.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.base.App
import com.solnevik.senior.dialog.AppUpgradeDialog
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.DownloadUtils.DownloadCallback
import com.solnevik.senior.utils.DownloadUtils.FileDownloader
import com.solnevik.util.NetworkUtils
import com.solnevik.util.UrlHashUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppUpgradeHelper {

    /**
     * Holds the nested "data" object of the last successful response; while it is null, the next
     * check call fetches again.
     */
    var upgradeData: JSONObject? = null
    /**
     * Set to true by check after each successful fetch; observers reach it through asDataChange.
     */
    private var dataChange: MutableLiveData<Boolean> = MutableLiveData()

    companion object {
        // Lazily built single instance, so the cached data and the LiveData are shared by every
        // caller.
        val instance by lazy { AppUpgradeHelper() }
    }

    fun asDataChange(): MutableLiveData<Boolean> {
        return dataChange
    }

    fun getSp(): SharedPreferences {
        return App.instance().getSharedPreferences("app_upgrade_setting", Context.MODE_PRIVATE)
    }

    /**
     * True only when a path was saved for this URL, the path is not empty and the file still
     * exists; any missing step gives false.
     */
    fun isFileExit(url: String): Boolean {
        return getSp().getString("file_" + UrlHashUtil.hash(url), null)?.let {
            if (!TextUtils.isEmpty(it)) {
                File(it).exists()
            } else false
        } ?: false
    }

    fun getFile(url: String) = getSp().getString("file_" + UrlHashUtil.hash(url), null)

    fun saveUrlFile(url: String, file: File) {
        getSp().edit().putString("file_" + UrlHashUtil.hash(url), file.absolutePath).apply()
    }

    /**
     * With null or empty data this returns false, the same as for a newer version; for example,
     * 2000080 gives true and 2000081 gives false.
     */
    fun isNewest(): Boolean {
        val data = upgradeData
        if (data != null) {
            if (data.isNotEmpty()) {
                val newVersionCode = data.getIntValue("versionCode")
                // 2000080 is the version code of this build
                return newVersionCode <= 2000080
            }
        }
        return false
    }

    fun reset() {
        upgradeData = null
    }

    /**
     * This is the opposite of isNewest only while data is loaded; with no data, both return false.
     */
    fun showNewest(): Boolean {
        val data = upgradeData
        if (data != null) {
            if (data.isNotEmpty()) {
                val newVersionCode = data.getIntValue("versionCode")
                return newVersionCode > 2000080
            }
        }
        return false
    }

    fun check(
        force: Boolean,
        checkWifi: Boolean = false,
        block: ((Boolean) -> Unit)? = null
    ) {
        // Cached data skips the network: the dialog is attempted and block reports true at once.
        if (this.upgradeData != null) {
            try {
                showDialog(force, checkWifi)
            } catch (ex: Exception) {
            }
            block?.invoke(true)
            return
        }
        // The result handling runs on the main thread, so block and showDialog are called there.
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                try {
                    val data = ApiClient.instance.startInfo()
                    return@withContext data
                } catch (ex: Throwable) {
                    // Any failure of the request becomes null and is treated like a non-200
                    // status.
                    return@withContext null
                }
            }
            if (result != null && result.getIntValue("status") == 200) {
                this@AppUpgradeHelper.upgradeData = result.getJSONObject("data")
                dataChange.postValue(true)
                block?.invoke(true)
                try {
                    showDialog(force, checkWifi)
                } catch (ex: Exception) {
                }
            } else {
                block?.invoke(false)
            }
        }
    }

    fun showDialog(force: Boolean, checkWifi: Boolean = false) {
        // With no top activity, nothing is shown and no flag is recorded.
        val activity = ActivityManager.instance.realTop ?: return
        val data = upgradeData
        if (data != null) {
            if (data.isNotEmpty()) {
                val wxVersionCode = data.getIntValue("versionCode")
                if (wxVersionCode <= 2000080) {
                    return
                }
                // The flag key is the version code as text, for example "2000081", so each version
                // pops up once unless force is true.
                val havePop = getSp().getBoolean(wxVersionCode.toString(), false)
                if (!force && havePop) {
                    return
                }
                if (checkWifi) {
                    val wxForceDownload = data.getBooleanValue("wififorcedownload")
                    val url = data.getString("url")
                    // The download starts only when the server asks for it, no saved file exists
                    // and Wi-Fi is connected. The method then returns without showing the dialog
                    // or setting the flag, so a later call can still show it.
                    if (wxForceDownload && !isFileExit(url) && NetworkUtils.isWifiConnected(App.instance())) {
                        FileDownloader.download(
                            App.instance(),
                            data.getString("url"),
                            "",
                            false,
                            object :
                                DownloadCallback {
                                override fun onSuccess(file: File?) {
                                    if (file != null && file.exists()) {
                                        val url2 = upgradeData!!.getString("url")
                                        // The URL is read again from upgradeData when the callback
                                        // runs, and the file is saved under it.
                                        saveUrlFile(url2, file)
                                    }
                                }

                                override fun onError(e: Exception?) {
                                }
                            })
                        return
                    }
                }
                // The flag is written before the dialog shows; a forced show leaves an existing
                // flag unchanged.
                if (!havePop) {
                    getSp().edit().putBoolean(wxVersionCode.toString(), true).apply()
                }
                AppUpgradeDialog(activity, data).show()
            }
        }
    }
}
