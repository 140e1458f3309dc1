package com.solnevik.senior.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.solnevik.core.base.BaseDialog
import com.solnevik.coolktx.dp

/**
 * The first-use hint of the video editor: tap a picture below the player to crop or replace it.
 * A tap anywhere closes it.
 */
class VideoEditGuideDialog(context: Activity) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(context).apply {
            text = "点击下方素材，可裁剪或替换图片"
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(24.dp, 24.dp, 24.dp, 24.dp)
            setOnClickListener { dismiss() }
        })
        setCanceledOnTouchOutside(true)
    }
}
