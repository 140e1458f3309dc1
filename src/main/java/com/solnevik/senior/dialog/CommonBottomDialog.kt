package com.solnevik.senior.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.solnevik.core.base.BaseBottomDialog
import com.solnevik.senior.R

/**
 * A sheet at the bottom of the screen with one action, [option] (e.g. "取消关注该用户"), and a
 * cancel button. Tapping the action closes the sheet and runs [onOption].
 */
class CommonBottomDialog(
    context: Context,
    option: String,
    onOption: () -> Unit
) : BaseBottomDialog(context) {

    init {
        setContentView(R.layout.common_bottom_dialog)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        findViewById<TextView>(R.id.tv_common_bottom_option).apply {
            text = option
            setOnClickListener {
                dismiss()
                onOption()
            }
        }
        findViewById<TextView>(R.id.tv_common_bottom_cancel).setOnClickListener { dismiss() }
    }
}
