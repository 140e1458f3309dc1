/*
 * Shows a centered loading dialog that cannot be cancelled by the user. It holds a looping SVGA
 * animation, a circular progress bar, a percent label and a notice line. The animation is decoded
 * from assets right after the layout is set in onCreate. Callers then push progress through
 * updateInfo, which refreshes the bar, the label and the notice together.
 */
package com.solnevik.senior.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.widgt.circle.CircleProgressBar
import com.solnevik.util.ScreenUtils

class VideoModelLoadDialog(
    val context: FragmentActivity
) : BaseDialog(context, R.style.DialogTheme_LOADING) {

    private var notice: String = ""


    fun updateInfo(notice: String, progress: Int) {
        findViewById<TextView>(R.id.tv_progress).text = "$progress" + "%"
        findViewById<CircleProgressBar>(R.id.circle_progress).updateProgress(progress)
        // Progress 0 hides the percent label and leaves only the notice. For any other value, such
        // as 45, the label shows "45%" unless the notice exactly equals the fixed string compared
        // below, which hides the label again.
        if (progress == 0) {
            findViewById<TextView>(R.id.tv_progress).visibility = View.INVISIBLE
        } else {
            if (findViewById<TextView>(R.id.tv_progress).visibility != View.VISIBLE) {
                findViewById<TextView>(R.id.tv_progress).visibility = View.VISIBLE
            }
            if (notice == "视频保存中") {
                findViewById<TextView>(R.id.tv_progress).visibility = View.INVISIBLE
            } else findViewById<TextView>(R.id.tv_progress).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_notice).text = notice
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_model_load)
        loadAnimation()
    }


    override fun onStart() {
        super.onStart()

        window?.let {
            val dialogWindowAttr = window!!.attributes
            dialogWindowAttr.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 80f)
            dialogWindowAttr.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialogWindowAttr.gravity = Gravity.CENTER
            dialogWindowAttr.dimAmount = 0.6f
            // Neither a touch outside nor the back key dismisses the dialog, so it stays open
            // until code dismisses it.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }

    }

    private fun loadAnimation() {
        val parser = SVGAParser.shareParser()
        // Decoding reports back through a callback, so the view is looked up again there and the
        // animation starts only if the layout contains it. A loop count of Int.MAX_VALUE keeps the
        // animation repeating practically without end.
        parser.decodeFromAssets("rocket.svga", object : SVGAParser.ParseCallback {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()
                dynamicEntity.a("img_10")
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                if (this@VideoModelLoadDialog.findViewById<SVGAImageView>(R.id.svg_image) != null) {
                    this@VideoModelLoadDialog.findViewById<SVGAImageView>(R.id.svg_image)
                        .setImageDrawable(drawable)
                    this@VideoModelLoadDialog.findViewById<SVGAImageView>(R.id.svg_image)
                        .setLoops(Int.MAX_VALUE)
                    this@VideoModelLoadDialog.findViewById<SVGAImageView>(R.id.svg_image).startAnimation()
                }
            }

            override fun onError() {

            }

        })
    }


}
