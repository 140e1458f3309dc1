package com.solnevik.core.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.solnevik.senior.utils.StatusBarUtil
import com.solnevik.util.SystemBarUtil

/**
 * Base screen: onCreate sets the layout, then calls initView() and initData(). Content is drawn
 * under a transparent status bar, with dark status bar icons unless useDarkStatus() is false;
 * isFullScreen() hides the status bar.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: BaseLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutResId()
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        initView()
        onViewReady()
        initData()
        applySystemBars()
    }

    /** Layout of the screen. Screens name it here or, in the older form, in getLayoutId(). */
    open fun getLayoutResId(): Int = getLayoutId()

    open fun getLayoutId(): Int = 0

    abstract fun initView()

    abstract fun initData()

    /** Dark status bar icons (for light screens). */
    open fun useDarkStatus(): Boolean = true

    open fun isFullScreen(): Boolean = false

    /** Runs between initView() and initData(). */
    internal open fun onViewReady() {
    }

    private fun applySystemBars() {
        SystemBarUtil.update(this)
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        StatusBarUtil.setLightStatusBar(useDarkStatus(), this)
    }

    /** Shows the modal loading dialog; cancelListener runs when the user cancels it with Back. */
    fun showLoading(cancelListener: DialogInterface.OnCancelListener? = null) {
        if (isFinishing) {
            return
        }
        val dialog = loadingDialog ?: BaseLoadingDialog(this).also { loadingDialog = it }
        dialog.setOnCancelListener(cancelListener)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideLoading() {
        dismissLoading()
    }

    fun dismissLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onDestroy() {
        dismissLoading()
        loadingDialog = null
        super.onDestroy()
    }
}
