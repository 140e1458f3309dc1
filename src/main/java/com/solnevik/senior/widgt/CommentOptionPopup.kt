/*
 * Full-screen popup offering three actions on a comment: copying its text to the system clipboard,
 * running a caller-supplied callback whose button label is str, and cancelling. All wiring happens
 * in init: the inflated layout becomes the content view, and every button dismisses the window
 * after its action. A release on the dimmed area above the pop_layout panel also closes it.
 */
package com.solnevik.senior.widgt

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.solnevik.senior.R
import com.solnevik.util.ToastUtil

class CommentOptionPopup(private val mContext: Activity?,deleteOrReport: () -> Unit,val content: String,str: String) : PopupWindow() {
    private val popupView: View = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_option, null)


    init {

        popupView.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            val cm: ClipboardManager = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            val mClipData = ClipData.newPlainText("评论内容", content)
            cm.setPrimaryClip(mClipData)
            ToastUtil.showToast(mContext, "复制成功")
            dismiss()
        }

        popupView.findViewById<TextView>(R.id.tv_report).text = str
        popupView.findViewById<TextView>(R.id.tv_report).setOnClickListener{
            deleteOrReport()
            dismiss()
        }
        popupView.findViewById<TextView>(R.id.tv_cancle).setOnClickListener{
            dismiss()
        }

        // 设置外部点击消失
        this.isOutsideTouchable = true
        // A release whose y lies above the top of pop_layout counts as a tap on the backdrop;
        // returning true consumes every touch on the root view.
        popupView.setOnTouchListener { v, event ->
            val height = popupView.findViewById<View>(R.id.pop_layout).top
            val y = event.y.toInt()
            if (event.action === MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            v.performClick()
            true
        }


        // 设置PopupWindow的内容view
        contentView = popupView
        // Matching the parent in both directions lets the translucent background cover the whole
        // screen behind the panel.
        height = FrameLayout.LayoutParams.MATCH_PARENT
        width = FrameLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        // 设置背景
        setBackgroundDrawable(ColorDrawable(-0x50000000))
    }


}
