/*
 * Semi-transparent overlay that stacks an SVGA animation above a text hint and manages its own
 * showing and hiding. Setting it VISIBLE decodes the animation from assets and plays it for two
 * loops. When playback finishes, the SVGA callback starts a hide animator whose end listener hides
 * the view through the superclass. Requesting GONE while visible runs the same animator first and
 * stops SVGA playback when it ends.
 */
package com.solnevik.senior.widgt

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R

/*
 * @描述      上滑提示
 */
internal class ScrollUpTipasView constructor(
    ctx: Context,
    attr: AttributeSet
) : LinearLayout(ctx, attr), SVGACallback {


    var svgaImageView: SVGAImageView? = null

    /**
     * Shared by onFinished and setVisibility; each run retargets it to this view before starting.
     */
    var hideScrollTips: ObjectAnimator =
        AnimatorInflater.loadAnimator(ctx, R.animator.scrolltip_hide) as ObjectAnimator

    init {
        orientation = VERTICAL
        // Alpha byte 0x86 is 134 of 255, so the black backdrop is roughly half opaque.
        setBackgroundColor(Color.parseColor("#86000000"))
        gravity = Gravity.CENTER
        SVGALogger.setLogEnabled(true)
        svgaImageView = SVGAImageView(ctx).apply {
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Fixed 125 by 200 dp box, converted to pixels, which replaces the wrap-content size
            // just set.
            params.width = CoolKtxUtils.dp2px(125)
            params.height = CoolKtxUtils.dp2px(200)
            layoutParams = params
        }
        TextView(ctx).also {
            it.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            it.text = "上滑查看更多"
            it.setTextColor(Color.WHITE)
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }.apply {
            addView(svgaImageView)
            addView(this)
        }
        // Registers this view for playback events so onFinished can start the hide.
        svgaImageView?.callback = this
    }


    private fun loadScrollTipsIcon() {
        SVGAParser.shareParser().decodeFromAssets("icon_scrolltips.svga", object : SVGAParser.ParseCallback {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImageView?.loops = 2;
                svgaImageView?.setVideoItem(videoItem)
                // Jumps to the first frame and starts playing from there.
                svgaImageView?.stepToFrame(0, true)
            }

            override fun onError() {}
        })
    }

    override fun onFinished() {

        hideScrollTips.target = this
        hideScrollTips.start()
        hideScrollTips.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // Goes straight to the framework visibility change, skipping this class's GONE
                // handling.
                super@ScrollUpTipasView.setVisibility(GONE)
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }

        })
    }

    override fun onPause() {

    }

    override fun onRepeat() {

    }

    override fun onStep(frame: Int, percentage: Double) {

    }

    override fun setVisibility(visibility: Int) {
        when (visibility) {
            GONE -> {
                // While a hide is already in progress, repeated GONE requests do nothing.
                if (hideScrollTips.isRunning) {
                    return
                }
                // Only a visible view fades out; an already hidden view ignores the request, as
                // does INVISIBLE, which no branch handles.
                if (getVisibility() == View.VISIBLE) {
                    hideScrollTips.target = this
                    hideScrollTips.start()
                    hideScrollTips.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            svgaImageView?.stopAnimation()
                            super@ScrollUpTipasView.setVisibility(GONE)
                        }

                        override fun onAnimationCancel(animator: Animator) {

                        }

                        override fun onAnimationRepeat(animator: Animator) {

                        }

                    })
                }

            }
            VISIBLE -> {
                // The view is shown first, then decoding starts; playback begins only in the parse
                // callback.
                super.setVisibility(visibility)
                loadScrollTipsIcon()
            }
        }
    }
}
