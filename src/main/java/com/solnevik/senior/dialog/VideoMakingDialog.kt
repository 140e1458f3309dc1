/*
 * Shows a full-screen, bottom-anchored progress dialog whose percent label is driven two ways: a
 * background timer fakes slow progress while the dialog is attached, and outside callers report
 * real progress through updateInfo. Both write the shared progress counter under the dialog's own
 * lock, and the label text is set only on the main thread. The timer starts on attach and is
 * cancelled and dropped on detach, so each showing restarts from zero.
 */
package com.solnevik.senior.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

class VideoMakingDialog(
    val context: FragmentActivity,
    private val onCancel: () -> Unit
) : BaseDialog(context, R.style.DialogTheme_LOADING) {

    // Fake progress in hundredths of a percent
    private var progress = 0

    private var timer: Timer? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startProgressTimer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_making)
        initListener()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progress = 0
        // A cancelled Timer cannot accept new tasks, so the reference is cleared here and the next
        // attach creates a fresh one.
        timer?.cancel()
        timer = null
    }


    override fun onStart() {
        super.onStart()

        window?.let {
            val dialogWindowAttr = window!!.attributes
            dialogWindowAttr.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindowAttr.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindowAttr.gravity = Gravity.BOTTOM
            dialogWindowAttr.dimAmount = 0.4f
        }

    }


    private fun initListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onCancel.invoke()
        }


    }

    /**
     * percent [0,100]
     * */
    fun updateInfo(percent: Int) {
        synchronized(this) {
            this.progress = percent * 100
            // Timer ticks run on the timer's own thread, so the view change is posted to the main
            // dispatcher.
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<TextView>(R.id.tv_percent).text = "${percent}%"
            }
        }
    }

    private fun startProgressTimer() {
        progress = 0
        if (timer == null) {
            timer = Timer()
        }
        if ((progress / 100) < 20) {
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // Each 50 ms tick adds one hundredth of a percent. The label therefore moves
                    // one percent every 100 ticks (5 s), and the timer stops at 2000 ticks (20%,
                    // after 100 s). A call to updateInfo(35) from outside sets the counter to
                    // 3500, so the next tick sees 35 ≥ 20 and cancels the timer.
                    synchronized(this@VideoMakingDialog) {
                        progress++

                        if ((progress / 100) < 20) {
                            val current = progress
                            updateInfo(current / 100)
                            // updateInfo keeps whole percents only; restore the ticks
                            progress = current
                        } else {
                            timer?.cancel()
                        }
                    }

                }
            }, 0L, 50L)
        }
    }

}
