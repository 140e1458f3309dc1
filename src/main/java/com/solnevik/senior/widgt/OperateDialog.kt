/*
 * A full-screen, undimmed publish menu whose buttons each pass through PublishChecker.check and,
 * if it invokes the callback, log an analytics event, open a publishing activity and dismiss the
 * dialog. onCreate picks one of two layouts by hasClose and lifts the root by bottomHeight. Once
 * the container has been measured, the tv_operate image is placed just above it and hidden.
 * startDismissAnim drives both the slide-up entry and the slide-down exit, and the exit calls
 * dismiss only after the animation ends.
 */
package com.solnevik.senior.widgt

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.coin.CoinManager
import com.solnevik.senior.ui.gif.GifListActivity
import com.solnevik.senior.ui.graphic.ContentPublishActivity
import com.solnevik.senior.ui.home.video.ComposeVideoActivity
import com.solnevik.senior.ui.movie.MovieTemplateActivity
import com.solnevik.util.ScreenUtils

/**
 * bottomHeight becomes the root's bottom margin. hasClose selects the layout and changes both
 * animation distances.
 */
class OperateDialog(context: FragmentActivity, private val bottomHeight: Int, private val hasClose: Boolean) :
    BaseDialog(context) {

    /**
     * Kept typed as FragmentActivity because PublishChecker and every start call take this rather
     * than the plain dialog context.
     */
    val contextActivity: FragmentActivity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (hasClose.not()) R.layout.dialog_operate else R.layout.dialog_operate_for_topic)
        bindUi()
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, after super.onStart, so the window fills the screen. dimAmount 0
        // removes the dark overlay behind it.
        this.window?.attributes = window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            dimAmount = 0f
        }
    }

    private fun bindUi() {
        // Dismissing waits for the exit animation's end callback, so the menu slides away before
        // the dialog closes.
        findViewById<FrameLayout>(R.id.level).setOnClickListener {
            startDismissAnim(false) {
                dismiss()
            }
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.btn_image_text).setOnClickListener {
            // Every action, including dismiss, sits inside the callback. If PublishChecker never
            // calls it, the dialog stays open.
            PublishChecker.check(contextActivity) {
                AnalyticsTracker.track(
                    "PublishStype.CK",
                    mapOf(
                        "Postion" to "发布",
                        "Type" to "趣事"
                    )
                )
                ContentPublishActivity.start(contextActivity)
                dismiss()
            }
        }
        findViewById<View>(R.id.btn_album).setOnClickListener {
            PublishChecker.check(contextActivity) {
                AnalyticsTracker.track(
                    "PublishStype.CK",
                    mapOf(
                        "Postion" to "发布",
                        "Type" to "影集"
                    )
                )
                MovieTemplateActivity.start(contextActivity)
                dismiss()
            }
        }
        findViewById<View>(R.id.btn_gif).setOnClickListener {
            PublishChecker.check(contextActivity) {
                AnalyticsTracker.track(
                    "PublishStype.CK",
                    mapOf(
                        "Postion" to "发布",
                        "Type" to "表情"
                    )
                )
                GifListActivity.start(contextActivity)
                dismiss()
            }
        }
        findViewById<View>(R.id.btn_video).setOnClickListener {
            PublishChecker.check(contextActivity) {
                ComposeVideoActivity.start(contextActivity)
                AnalyticsTracker.track(
                    "PublishStype.CK",
                    mapOf(
                        "Postion" to "发布",
                        "Type" to "合成视频"
                    )
                )
                dismiss()
            }
        }
        findViewById<View>(R.id.iv_close_publish).setOnClickListener {
            dismiss()
        }

        val root = findViewById<ConstraintLayout>(R.id.root)
        // The cast requires root's parent to be a FrameLayout. The margin is changed on the
        // existing params object before the first layout pass.
        val param = root.layoutParams as FrameLayout.LayoutParams
        param.setMargins(0, 0, 0, bottomHeight)
        // The image shown above the menu depends on CoinManager's openCoin flag.
        findViewById<ImageView>(R.id.tv_operate).setImageResource(if (CoinManager.instance.openCoin) R.drawable.fb_ts_img_for_topic else R.drawable.fb_ts_img_normal)
        // Posted so that container and image heights are measured and not zero.
        findViewById<FrameLayout>(R.id.container).post {
            // For example, a 2000 px screen, a 600 px container and a 120 px image give y = 1280,
            // so the image's bottom meets the container's top when the container sits at the
            // screen bottom.
            findViewById<ImageView>(R.id.tv_operate).y =
                (ScreenUtils.getScreenHeight(findViewById<ImageView>(R.id.tv_operate).context) - findViewById<FrameLayout>(R.id.container).height - findViewById<ImageView>(
                    R.id.tv_operate
                ).height).toFloat()
            // Starting fully transparent lets the top animation fade the image in.
            findViewById<ImageView>(R.id.tv_operate).imageAlpha = 0
            startDismissAnim(true)
        }
    }

    /**
     * isStart true moves views up and fades the image in. false moves them down and fades it out.
     * onAnimEnd runs when both animators have finished.
     */
    private fun startDismissAnim(isStart: Boolean, onAnimEnd: (() -> Unit)? = null) {
        val container = findViewById<FrameLayout>(R.id.container)
        // With hasClose the travel adds 100 dp. For example, a 600 px container at density 3 gives
        // 600 + 300 = 900 px.
        val centerY = if (hasClose) container.height + ScreenUtils.dp2px(context, 100f) else container.height
        // The start position is read once, so each frame offsets from this fixed value rather than
        // accumulating.
        val yStart = container.y
        val bodyAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->
                val value = if (isStart) {
                    yStart - centerY * animator.animatedFraction
                } else {
                    yStart + centerY * animator.animatedFraction
                }

                container.y = value
            }
        }
        // With hasClose both values are 0, so the image is held at y 0 and only its alpha
        // animates.
        val centerYButton = if (hasClose) 0 else findViewById<ImageView>(R.id.tv_operate).height
        val yStartButton = if (hasClose) 0f else findViewById<ImageView>(R.id.tv_operate).y
        val topAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->
                if (CoinManager.instance.openCoin.not() && hasClose.not()) return@addUpdateListener
                val value = if (isStart) {
                    yStartButton - centerYButton * animator.animatedFraction
                } else {
                    yStartButton + centerYButton * animator.animatedFraction
                }
                findViewById<ImageView>(R.id.tv_operate).apply {
                    y = value

                    // Alpha runs from 0 to 255 or the reverse. At fraction 0.5 it is 127 on entry
                    // and 128 on exit.
                    imageAlpha = if (isStart) {
                        (animator.animatedFraction * 255).toInt()
                    } else {
                        255 - (animator.animatedFraction * 255).toInt()
                    }
                }
            }
            // The set's 150 ms duration is applied to both children, so the image runs from 50 to
            // 200 ms. The end callback waits for it.
            startDelay = 50
        }

        AnimatorSet().apply {
            playTogether(bodyAnim, topAnim)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onAnimEnd?.invoke()
                }
            })
            duration = 150
            start()
        }
    }
}
