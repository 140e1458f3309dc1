/*
 * Answers the web page's getfilecode command by showing a PhotoSelectDialog: position 0 opens the
 * image picker and position 1 opens the camera, each after the web view's interceptor grants
 * permissions. The picker path encodes the first chosen image to Base64 on ThreadUtil.executor and
 * calls the page's filecodecallback. The camera path keeps the capture path in filePath. On a
 * matching successful activity result, the photo is compressed, encoded and sent through the same
 * callback. filePath and webView are shared state, so handleCommand must run before either path.
 */
package com.solnevik.senior.file

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.base.App
import com.solnevik.senior.dialog.PhotoSelectDialog
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.utils.ImageCompressUtil
import com.solnevik.util.ImageUtil
import com.solnevik.util.ThreadUtil
import com.solnevik.webview.CommonWebView
import com.solnevik.webview.PermissionRequest
import com.solnevik.webview.protocol.handler.AbstractCommandHandler

class FileSelectorCommandHandler : AbstractCommandHandler() {

    /**
     * 相机拍照之后 得到的是一个path 本地路径
     * 这里通过path 读取原图 设置给webview的 h5 页面
     */
    private var filePath: String? = null
    /**
     * Set only by handleCommand; every later callback dereferences it with !!, so it assumes a
     * command has already been handled.
     */
    private var webView: CommonWebView? = null

    init {
        addCommand(GET_FILE_COMMAND)
    }

    override fun handleCommand(
        webView: CommonWebView,
        command: String,
        args: JSONObject,
        cmdObj: JSONObject
    ): Any? {
        // Kept so that permission callbacks and onActivityResult, which get no web view, reach the
        // same page; a later command replaces it.
        this.webView = webView
        if (command.equals(GET_FILE_COMMAND, true)) {
            val context = webView.context
            // Any position other than 0 or 1 does nothing.
            PhotoSelectDialog(context, { position ->
                when (position) {
                    0 -> {
                        openImagePicker()
                    }
                    1 -> {
                        openCamera()
                    }
                }
            }).show()
        }
        // The image never comes back as this return value; it reaches the page later through
        // filecodecallback.
        return null
    }

    private fun openCamera() {
        val request = object : PermissionRequest() {
            override fun onGranted() {
                // The returned path must survive until onActivityResult, which reads it after the
                // camera returns with this same request code.
                filePath = StorageHelper.capturePhoto(webView!!.context, REQUEST_CODE_PICK_FILE)
            }

            override fun onDenied() {

            }
        }
        request.permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        request.requestTip = "使用拍照功能\n需开启相机权限"
        request.deniedTip = "开通相机权限后\n您可使用拍照功能"
        request.type = 2
        // With no interceptor, no permission is requested and the camera never opens.
        if (webView!!.webViewInterceptor != null) {
            webView!!.webViewInterceptor?.requestPermission(request)
        }
    }

    private fun openImagePicker() {
        val request = object : PermissionRequest() {
            override fun onGranted() {
                ChoiceImageActivity.start2(
                    webView!!.context as FragmentActivity,
                    onResult = { result ->
                        if (result.isNotEmpty() && !TextUtils.isEmpty(result[0].path)) {
                            // Encoding runs on the executor, not the calling thread. A failure is
                            // only printed, so the page then gets no callback at all.
                            ThreadUtil.executor.execute {
                                try {
                                    val value =
                                        ImageUtil.imgToBase64(result[0].path, webView!!.rootView.height)
                                    // The Base64 text is embedded inside single quotes in the
                                    // JavaScript call.
                                    webView!!.jsBridge.callJs("filecodecallback('${value}')", null)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    })
            }

            override fun onDenied() {

            }
        }
        request.permissions = arrayOf(
            readStoragePermission,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        request.requestTip = "开启储存权限\n可存储图片、降低流量消耗"
        request.deniedTip = "开启储存权限\n可存储图片、降低流量消耗"
        request.type = 3
        if (webView!!.webViewInterceptor != null) {
            webView!!.webViewInterceptor?.requestPermission(request)
        }
    }

    /**
     * Lets other code read the capture path that onActivityResult depends on.
     */
    fun getFilePath(): String? {
        return filePath
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        super.onActivityResult(activity, requestCode, resultCode, data)
        // For this request code with RESULT_OK it returns true even when filePath is empty; other
        // codes or a cancelled capture return false.
        if (requestCode == REQUEST_CODE_PICK_FILE && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(filePath)) {
                // Compression reports back through the lambda; a null file ends the flow with no
                // callback.
                ImageCompressUtil.compress(App.instance(), filePath!!, { file ->
                    if (file != null) {
                        // The compressed file's path replaces the original capture path.
                        filePath = file.absolutePath
                        ThreadUtil.executor.execute {
                            try {
                                val realPath = filePath
                                val file =
                                    ImageUtil.imgToBase64(realPath, webView!!.rootView.height)
                                //置空，防止回调时进行重复触发
                                filePath = null
                                webView!!.jsBridge.callJs(
                                    String.format("filecodecallback('%s')", file),
                                    null
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }
            return true
        }
        return false
    }

    companion object {
        /**
         * Shared by capturePhoto and the check in onActivityResult; the two must stay equal.
         */
        private const val REQUEST_CODE_PICK_FILE = 10001
        /**
         * Matched case-insensitively in handleCommand.
         */
        private const val GET_FILE_COMMAND = "getfilecode"
        val readStoragePermission: String
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_EXTERNAL_STORAGE
            } else Manifest.permission.READ_EXTERNAL_STORAGE

    }

    /**
     * Replacing this path changes which file the next matching activity result compresses and
     * sends.
     */
    fun setFilePath(filePath: String?) {
        this.filePath = filePath
    }
}
