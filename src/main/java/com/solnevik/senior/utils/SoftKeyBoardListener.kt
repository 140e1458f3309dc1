package com.solnevik.senior.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens or closes: watches the visible height of the window's decor
 * view; a shrink of more than 200px is the keyboard showing, a growth of more than 200px it hiding.
 */
object SoftKeyBoardListener {

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
        val rootView = activity.window.decorView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            var visibleHeight = 0
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val height = r.height()
                if (visibleHeight == 0) {
                    visibleHeight = height
                    return
                }
                if (visibleHeight - height > 200) {
                    listener.keyBoardShow(visibleHeight - height)
                    visibleHeight = height
                } else if (height - visibleHeight > 200) {
                    listener.keyBoardHide(height - visibleHeight)
                    visibleHeight = height
                }
            }
        })
    }
}
