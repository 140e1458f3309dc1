/*
 * Base Dialog that, once attached to a window, lets a non-floating window's content run under a
 * transparent status bar; DialogTheme is the default style.
 */
package com.solnevik.core.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

import com.solnevik.core.R

abstract class BaseDialog : Dialog {
    constructor(ctx: Context, style: Int = R.style.DialogTheme) : super(ctx, style) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //当前窗口是否是浮动样式
            val window = window
            // Floating windows are left as they are, so only a non-floating theme gets this
            // treatment.
            if (window != null && !window.isFloating) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up the translucent flag is swapped for a transparent bar
                    // color.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }
}
