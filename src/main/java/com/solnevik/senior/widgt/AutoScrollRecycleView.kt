package com.solnevik.senior.widgt

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

open class AutoScrollRecycleView(context: Context, attr: AttributeSet?) :
    RecyclerView(context, attr) {
    private var pollHandler: PollHandler? = null

    companion object {
        const val POLL_WHAT = 0
        /**
         * Steps are 2000 ms apart. handleMessage repeats this delay and POLL_WHAT as literals.
         */
        const val POLL_DELAY_MILLIS = 1 * 2000L
    }

    private var autoScroll = true

    init {
        animation = null
    }

    /**
     * Advances one item per message and reschedules itself, so it loops until its messages are
     * removed. An adapter must be set first. At itemCount it jumps straight back to 0 instead of
     * scrolling back.
     */
    class PollHandler(private val r: RecyclerView) : Handler() {
        private var currentPosition = 0

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                currentPosition++
                if (currentPosition == r.adapter!!.itemCount) {
                    currentPosition = 0
                }
                if (currentPosition == 0) {
                    r.scrollToPosition(currentPosition)
                } else {
                    r.smoothScrollToPosition(currentPosition)
                }
                val message = Message.obtain()
                message.what = 0
                this.sendMessageDelayed(message, 2000)
            }
        }
    }

    private fun startPolling() {
        if (pollHandler == null) {
            pollHandler = PollHandler(this)
        }
        // Clears pending messages so repeated calls never run two loops at once.
        pollHandler!!.removeCallbacksAndMessages(null)
        val message = Message.obtain()
        message.what = POLL_WHAT
        pollHandler!!.sendMessageDelayed(message, POLL_DELAY_MILLIS)
    }

    private fun stopPolling() {
        pollHandler?.removeCallbacksAndMessages(null)
        pollHandler = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // stopPolling clears the handler, so after a detach only setAutoScroll(true) restarts
        // polling.
        if (pollHandler != null) {
            if (autoScroll) {
                startPolling()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPolling()
    }

    fun setAutoScroll(auto: Boolean) {
        autoScroll = auto
        if (auto) {
            startPolling()
        } else {
            stopPolling()
        }
    }

    /**
     * Swallows every touch, so neither the list nor its items respond to the user.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
