/*
 * Shows a one-field text editing dialog, prefilled with content, using the dialog_nick layout for
 * TYPE_NICK and dialog_sign for any other type, and hands the edited text plus the type back
 * through contentFun. onCreate builds the view and wires the buttons. show() then moves the cursor
 * to the end and raises the soft keyboard. The root, cancel and confirm handlers all close through
 * the dismiss() override, which hides the keyboard first.
 */
package com.solnevik.senior.ui.userInfo

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.util.ToastUtil

class NickDialog(
    val ctx: Context,
    val type: Int,
    val content: String?,
    val contentFun: (String, Int) -> Unit
) : BaseDialog(ctx) {

    /**
     * Values for type. Only TYPE_NICK is compared; every other value, TYPE_SIGN included, gets the
     * sign layout.
     */
    companion object {
        const val TYPE_NICK = 0
        const val TYPE_SIGN = 1
    }

    /**
     * Set in onCreate, and null if the service lookup is not an InputMethodManager, which makes
     * showKeyBoard do nothing.
     */
    private var inputManager: InputMethodManager? = null

    /**
     * 打开软键盘
     */
    private fun showKeyBoard() {
        inputManager?.showSoftInput(findViewById<EditText>(R.id.edt_nick), InputMethodManager.SHOW_FORCED)
        //切换软键盘显示状态
        inputManager?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    override fun dismiss() {
        val v = this.currentFocus
        // The keyboard is hidden through the focused TextView's window token (an EditText is a
        // TextView); with no such focus the keyboard state is left as it is.
        if (v is TextView) {
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (type == TYPE_NICK) {
            setContentView(R.layout.dialog_nick)
        } else {
            setContentView(R.layout.dialog_sign)
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        // Both layouts must define root, tv_cancle, edt_nick and tv_ok, since the same ids are
        // looked up whatever type chose.
        findViewById<EditText>(R.id.edt_nick).setText(content)
        findViewById<EditText>(R.id.edt_nick).requestFocus()
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            val edit = findViewById<EditText>(R.id.edt_nick)
            // Reads the field's current text, shadowing the constructor's content inside this
            // handler.
            val content = edit.text.toString()
            // Empty input only shows a toast and keeps the dialog open, so contentFun never
            // receives an empty string.
            if (content.isEmpty()) {
                ToastUtil.show(ctx, "内容不能为空")
            } else {
                contentFun(content, type)
                dismiss()
            }
        }
        // Clearing these flags lets the dialog window take focus and talk to the input method, and
        // the visible state asks for the keyboard when the window opens.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun show() {
        super.show()
        findViewById<EditText>(R.id.edt_nick).apply {
            // Moves the cursor after the prefilled text, so "Tom" puts it at index 3. This runs
            // after super.show(), once onCreate has set the content view.
            if (text.isNotEmpty()) {
                setSelection(text.length)
            }
        }
        showKeyBoard()
    }
}
