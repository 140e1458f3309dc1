/*
 * Builds the whole loading view in the initializer, so a screen only constructs the dialog and
 * then shows or dismisses it.
 */
package com.solnevik.core.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small modal "loading" box: a spinner above a short text on a dark rounded panel. Its views
 * are built in code.
 */
class BaseLoadingDialog(context: Context) : Dialog(context) {

    init {
        val density = context.resources.displayMetrics.density
        // 16dp scaled by density and truncated, so density 2.625 gives 42 px.
        val pad = (16 * density).toInt()
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad * 2, pad, pad * 2, pad)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = "加载中..."
                setTextColor(Color.WHITE)
                setPadding(0, pad / 2, 0, 0)
            })
        }
        setContentView(panel)
        // A tap outside does not close it, but Back still cancels it and runs any cancel listener.
        setCanceledOnTouchOutside(false)
        // Removes the window's default background, so only the rounded panel shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
