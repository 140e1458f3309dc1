/*
 * A dialog offering actions on a comment: copy its text to the clipboard, run a caller-supplied
 * callback whose button label is passed in, or cancel. onCreate inflates the layout and wires each
 * button, and every action ends by dismissing the dialog.
 */
package com.solnevik.senior.ui.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.util.ToastUtil

class CommentCopyDialog(val ctx: Context,val deleteOrReport:()->Unit,val content:String,private val str:String,val type:Int) : BaseDialog(ctx, R.style.loginDialogStyle){



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_comment_option)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Tapping the root layout also closes the dialog, together with cancel-on-touch-outside.
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            dismiss()
        }

        // The copy button and its divider are made visible only when type is not 1; otherwise they
        // keep the layout's own visibility.
        if (type !=1){
            findViewById<View>(R.id.divider).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_copy).setVisibility(View.VISIBLE)
        }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clipData = ClipData.newPlainText("评论内容", content)
            cm.setPrimaryClip(clipData)

            ToastUtil.show(ctx, "复制成功")
            dismiss()
        }
        // The label comes from str, so this button names whatever deleteOrReport does.
        findViewById<TextView>(R.id.tv_report).text=str
        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still showing.
            deleteOrReport()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
    }
}
