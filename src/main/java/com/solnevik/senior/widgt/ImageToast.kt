/*
 * Toast with a custom centred layout that holds an icon, a message and a background container. The
 * view is inflated and its children are found once in init. Each show method then overwrites some
 * of them and shows the toast for the short duration.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.solnevik.senior.R

class ImageToast(context: Context?) : Toast(context) {

    private var imageView: ImageView? = null

    private var noticeView: TextView? = null

    private var toastBackground: LinearLayout? = null

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.toast_image, null, true)
        this.view = v
        imageView = this.view.findViewById(R.id.iv_loading)
        noticeView = this.view.findViewById(R.id.tv_toast_notice)
        toastBackground = this.view.findViewById(R.id.toast_bg)
        imageView?.setImageResource(R.drawable.czjg_toast)
        setGravity(Gravity.CENTER, 0, 0)
    }

    fun showCustom(image: Int, text: String) {
        imageView?.setImageResource(image)
        noticeView?.text = text
        this.duration = Toast.LENGTH_SHORT
        show()
    }

    /**
     * Background and text colour set here persist on this instance, so later show calls keep them.
     */
    fun showCustom(image: Int, bgImg: Int, text: String, textColor: Int) {
        toastBackground?.setBackgroundResource(bgImg)
        imageView?.setImageResource(image)
        noticeView?.text = text
        noticeView?.setTextColor(textColor)
        this.duration = Toast.LENGTH_SHORT
        show()
    }

    /**
     * Only the message changes; the icon stays as last set, which starts as czjg_toast.
     */
    fun showDefault(text: String) {
        noticeView?.text = text
        this.duration = Toast.LENGTH_SHORT
        show()
    }
}
