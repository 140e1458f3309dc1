/*
 * Shows a two-option chooser with a cancel button. By default the layout's own option labels are
 * kept, while TYPE_GENDER relabels them as male and female. Tapping an option runs its callback
 * and then dismisses. Tapping root or cancel only dismisses.
 */
package com.solnevik.senior.ui.userInfo

import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R

class PhotoDialog(
    ctx: Context,
    val type: Int,
    private val functionTop: () -> Unit,
    private val functionCenter: () -> Unit
) : BaseDialog(ctx, R.style.loginDialogStyle) {

    companion object {
        const val TYPE_GENDER = 1
        const val TYPE_DEFAULT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            dismiss()
        }
        // Only the labels depend on type; the top and center callbacks are wired the same way in
        // both cases.
        if (type == TYPE_GENDER) {
            findViewById<TextView>(R.id.tv_top_option).setText("男")
            findViewById<TextView>(R.id.tv_center_option).setText("女")
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_top_option).setOnClickListener {
            functionTop()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_center_option).setOnClickListener {
            functionCenter()
            dismiss()
        }
    }
}
