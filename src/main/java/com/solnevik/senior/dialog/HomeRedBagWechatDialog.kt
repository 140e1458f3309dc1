/*
 * Shows one configured promotional picture in a centred dialog. onCreate takes the first wxService
 * position whose type matches. It sizes the image from the screen width and the entry's ratio,
 * loads the picture with Glide, and wires the tap and close handlers. onStart then sets the window
 * to wrap that content.
 */
package com.solnevik.senior.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.web.WebActivity
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

/**
 * The picture of the first configured entry of [type] (gift rain 0, red bag 1, red packet 2),
 * 80% of the screen wide at its own aspect ratio; a tap opens its http link, the close button
 * shuts the dialog.
 */
class HomeRedBagWechatDialog(
    private val activity: FragmentActivity,
    private val wxService: AppConfigEntity.WxServiceBean?,
    private val type: Int
) : BaseDialog(activity, R.style.CenterDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_red_bag_wechat)
        // With no config or no matching entry, onCreate returns right after setting the layout.
        // The picture stays empty and no click handlers are set, not even the close one.
        val entry = wxService?.position?.firstOrNull { it.type == type } ?: return
        val imageView = findViewById<ImageView>(R.id.iv_red_bag_picture)
        val width = (ScreenUtils.getScreenWidth(activity) * 0.8f).roundToInt()
        imageView.layoutParams = imageView.layoutParams.apply {
            this.width = width
            // The height keeps the entry's ratio. On a 1080-wide screen the width is 864, and a
            // 600x750 entry gives 864*750/600 = 1080. A missing, zero or negative width counts as
            // 1, and a missing height gives 0.
            height = width * (entry.height ?: 0) / maxOf(entry.width ?: 1, 1)
        }
        Glide.with(activity).load(entry.pciture).into(imageView)
        imageView.setOnClickListener {
            // Only links starting with "http" open in WebActivity. Any tap still closes the
            // dialog.
            if (entry.link.startsWith("http")) {
                activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", entry.link))
            }
            dismiss()
        }
        findViewById<View>(R.id.iv_close_dialog).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Wrapping content lets the window take the size of the image sized in onCreate, and keeps
        // it centred.
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
    }
}
