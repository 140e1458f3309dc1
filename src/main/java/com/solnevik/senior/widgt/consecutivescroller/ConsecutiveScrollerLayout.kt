/*
 * Lays its children out in one tall vertical column and scrolls it with scrollTo, driven by finger
 * drags or by scrollToChild. Once the finger has moved past the touch slop, the layout takes the
 * drag from its children and feeds each move's pixel delta through dragBy, which asks the video
 * listener first and clamps to the scroll range.
 */
package com.solnevik.senior.widgt.consecutivescroller

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * A vertical column of children that scrolls as one page (the detail header, content, topic,
 * share row and comment pager). A finger drag first goes to the video listener, which may take it
 * to resize the video (it returns false then); otherwise the column scrolls and the vertical
 * listener hears (view, scrollY, oldScrollY, state).
 */
class ConsecutiveScrollerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastY = 0f
    private var downY = 0f
    private var dragging = false
    private var scrollTop = false
    private var verticalListener: ((View, Int, Int, Int) -> Unit)? = null
    private var videoListener: ((Int) -> Boolean)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnVerticalScrollChangeListener(listener: (v: View, scrollY: Int, oldScrollY: Int, scrollState: Int) -> Unit) {
        verticalListener = listener
    }

    fun setOnVideoVerticalScrollChangeListener(listener: (dy: Int) -> Boolean) {
        videoListener = listener
    }

    /** True pins the column at its top, so drags only resize the video. */
    fun setScrollTop(top: Boolean) {
        scrollTop = top
    }

    fun scrollToChild(child: View) {
        scrollToY(child.top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with no height limit, so the column may be taller than the view,
        // while the view reports the height it was given; the difference is the scroll range.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        setMeasuredDimension(measuredWidth, MeasureSpec.getSize(heightMeasureSpec))
    }

    private fun maxScrollY(): Int {
        val last = if (childCount > 0) getChildAt(childCount - 1) else return 0
        // e.g. last child bottom 2400, no padding, height 1800 gives 600; shorter content gives 0.
        return (last.bottom + paddingBottom - height).coerceAtLeast(0)
    }

    private fun scrollToY(y: Int) {
        val old = scrollY
        val target = y.coerceIn(0, maxScrollY())
        if (target != old) {
            scrollTo(0, target)
            verticalListener?.invoke(this, target, old, SCROLL_STATE_SETTLING)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            // Intercepting resets lastY, so the first move seen in onTouchEvent is measured from
            // here and not from the down point.
            MotionEvent.ACTION_MOVE -> if (abs(ev.y - downY) > touchSlop) {
                dragging = true
                lastY = ev.y
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                // Claiming the down keeps later moves coming when no child took it.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive dy means the finger moved up and the column scrolls toward its end.
                val dy = (lastY - event.y).toInt()
                lastY = event.y
                if (dy != 0) dragBy(dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    private fun dragBy(dy: Int) {
        val video = videoListener
        // Checked before the pinned-top rule, so the video listener hears every delta, even those
        // the column then ignores.
        if (video != null && !video(dy)) return
        if (scrollTop && scrollY == 0 && dy > 0) return
        val old = scrollY
        val target = (old + dy).coerceIn(0, maxScrollY())
        if (target != old) {
            scrollTo(0, target)
            verticalListener?.invoke(this, target, old, SCROLL_STATE_DRAGGING)
        }
    }

    companion object {
        /**
         * Passed as the fourth listener argument: 1 for finger drags, 2 for jumps from
         * scrollToChild.
         */
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }
}
