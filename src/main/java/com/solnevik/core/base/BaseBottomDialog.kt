/*
 * Base Dialog that, in its constructor, sets the window to lay out under the status bar and makes
 * that bar see-through, using DialogTheme unless another style is given.
 */
package com.solnevik.core.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

import com.solnevik.core.R

abstract class BaseBottomDialog : Dialog {

    constructor(
        ctx: Context,
        style: Int = R.style.DialogTheme
    ) : super(ctx, style) {
        // 透明状态栏，内容延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // From API 21 the translucent flag is swapped for a transparent status bar color,
            // which needs the draws-system-bar flag set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window!!.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window!!.statusBarColor = Color.TRANSPARENT
            }
        }
    }
}
