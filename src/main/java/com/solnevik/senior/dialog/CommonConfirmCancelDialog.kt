package com.solnevik.senior.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R

/**
 * A centred question with two buttons. The left button is the confirm one ([confirmClick],
 * default text "确定"), the right one the cancel one ([cancelClick], default "取消"); an empty
 * text means the default. Either button closes the dialog, then runs its action.
 * Screens name the same arguments differently: leftClickListener / firstBlock / yes for
 * [confirmClick], rightClickListener / secondBlock for [cancelClick], firstButton / yesText for
 * [confirmText], secondButton for [cancelText].
 */
class CommonConfirmCancelDialog(
    context: Context,
    content: String,
    confirmClick: ((CommonConfirmCancelDialog) -> Unit)? = null,
    cancelClick: ((CommonConfirmCancelDialog) -> Unit)? = null,
    confirmText: String = "",
    cancelText: String = "",
    cancelable: Boolean = true,
    leftClickListener: ((CommonConfirmCancelDialog) -> Unit)? = null,
    rightClickListener: ((CommonConfirmCancelDialog) -> Unit)? = null,
    firstBlock: ((CommonConfirmCancelDialog) -> Unit)? = null,
    secondBlock: ((CommonConfirmCancelDialog) -> Unit)? = null,
    firstButton: String = "",
    secondButton: String = "",
    yes: ((CommonConfirmCancelDialog) -> Unit)? = null,
    yesText: String = ""
) : BaseDialog(context, R.style.CenterDialogStyle) {

    private val titleView: TextView
    private val contentView: TextView
    private val confirmView: TextView
    private val cancelView: TextView

    init {
        setContentView(R.layout.common_confirm_cancel_dialog)
        titleView = findViewById(R.id.tv_confirm_cancel_title)
        contentView = findViewById(R.id.tv_confirm_cancel_content)
        confirmView = findViewById(R.id.tv_confirm_cancel_confirm)
        cancelView = findViewById(R.id.tv_confirm_cancel_cancel)
        setContent(content)
        setConfirmText(confirmText.ifEmpty { firstButton.ifEmpty { yesText } })
        setCancelText(cancelText.ifEmpty { secondButton })
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        val onConfirm = confirmClick ?: leftClickListener ?: firstBlock ?: yes
        val onCancel = cancelClick ?: rightClickListener ?: secondBlock
        confirmView.setOnClickListener {
            dismiss()
            onConfirm?.invoke(this)
        }
        cancelView.setOnClickListener {
            dismiss()
            onCancel?.invoke(this)
        }
    }

    /** A title above the content; empty hides it. */
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    fun setConfirmText(text: String) {
        confirmView.text = text.ifEmpty { context.getString(R.string.confirm) }
    }

    fun setCancelText(text: String) {
        cancelView.text = text.ifEmpty { context.getString(R.string.cancel) }
    }

    fun setLeftText(text: String) = setConfirmText(text)

    fun setRightText(text: String) = setCancelText(text)
}
