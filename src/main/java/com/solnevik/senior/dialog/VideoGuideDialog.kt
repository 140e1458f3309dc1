/*
 * Shows a full-screen, non-cancelable guide made of two images that are scaled to the screen
 * height and hidden one by one as they are tapped. onCreate sizes and positions both images, then
 * initListener wires them to a shared tap counter. When the counter reaches two, the dialog closes
 * and stores false under the first_in_source_choose preference.
 */
package com.solnevik.senior.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.solnevik.coolktx.dp
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.utils.Preference
import com.solnevik.util.ClickThrottle
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

class VideoGuideDialog(
    val context: FragmentActivity
) : BaseDialog(context, R.style.DialogTheme_LOADING) {

    private var isFirstIn by Preference("first_in_source_choose", true)

    /**
     * Counts accepted taps across both images. A tapped image is made INVISIBLE and so stops
     * receiving touches, which means a count of two normally means each image was tapped once.
     */
    private var buttonCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_guide)

        // 按 812dp 的设计高度等比缩放引导图
        val baseHeight = ScreenUtils.getScreenHeight(context).toFloat()
        val chooseGuide = findViewById<ImageView>(R.id.iv_choose_guide)
        val params = (chooseGuide.layoutParams as ConstraintLayout.LayoutParams)

        // Each size is the screen height in pixels divided by 812f.dp and multiplied by the design
        // value in .dp. If both .dp conversions use the same factor this comes to height ×
        // 165/812, so a 1624 px screen gives a 330 px tall image.
        params.height = (baseHeight / 812f.dp * 165f.dp).roundToInt()
        params.topMargin = (baseHeight / 812f.dp * 124f.dp).roundToInt()
        chooseGuide.setLayoutParams(params)

        val sourceGuide = findViewById<ImageView>(R.id.iv_source_guide)
        val params2 = (sourceGuide.layoutParams as ConstraintLayout.LayoutParams)

        params2.height = (baseHeight / 812f.dp * 185f.dp).roundToInt()
        // The source guide is placed by bottomMargin, while the choose guide is placed by
        // topMargin.
        params2.bottomMargin = (baseHeight / 812f.dp * 189f.dp).roundToInt()
        sourceGuide.setLayoutParams(params2)
        initListener()
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            val attr = it.attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.BOTTOM
            attr.dimAmount = 0.4f
            this.setCancelable(false)
            this.setCanceledOnTouchOutside(false)
        }
    }

    private fun initListener() {

        findViewById<ImageView>(R.id.iv_choose_guide).setOnClickListener {
            // Taps rejected by ClickThrottle.canClick() neither hide the image nor count.
            if (ClickThrottle.canClick()) {
                buttonCount++
                findViewById<ImageView>(R.id.iv_choose_guide).visibility = View.INVISIBLE
                if (buttonCount == 2) {
                    dismiss()
                    isFirstIn = false
                }
            }
        }

        findViewById<ImageView>(R.id.iv_source_guide).setOnClickListener {
            if (ClickThrottle.canClick()) {
                buttonCount++
                findViewById<ImageView>(R.id.iv_source_guide).visibility = View.INVISIBLE
                if (buttonCount == 2) {
                    dismiss()
                    isFirstIn = false
                }
            }
        }
    }


}
