/*
 * Success prompt that the user can close by back press or outside touch. Its "go to square" button
 * dismisses the dialog, finishes the host activity when it is an AppCompatActivity, and posts true
 * on the "publish_sucess_go_square" event channel. The cancel button only dismisses.
 */
package com.solnevik.senior.dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.utils.EventHub

class SucessTipsDialog(val ctx: Context) : BaseDialog(ctx, R.style.DialogTheme_LOADING) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sucess_tips)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_go_square).setOnClickListener {
            dismiss()
            (ctx as? AppCompatActivity)?.finish()
            EventHub.getInstance().channel<Boolean>("publish_sucess_go_square").value = true
        }
        findViewById<Button>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
    }

}
