package com.solnevik.senior.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R

/**
 * Bottom sheet to get a picture: [onSelect] gets 0 for the album, 1 for the camera; cancel
 * only closes it.
 */
class PhotoSelectDialog(context: Context, private val onSelect: (position: Int) -> Unit) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo_select)
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.tv_photo_album).setOnClickListener {
            dismiss()
            onSelect(0)
        }
        findViewById<View>(R.id.tv_photo_camera).setOnClickListener {
            dismiss()
            onSelect(1)
        }
        findViewById<View>(R.id.tv_photo_cancel).setOnClickListener { dismiss() }
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
