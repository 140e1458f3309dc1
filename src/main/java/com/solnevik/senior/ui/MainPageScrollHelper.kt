/*
 * Animates a panel on the main page between a collapsed and an expanded height by resizing the
 * content_group_bg frame's layout height. onMeasure derives both target heights from measured
 * child views, and openOrClose flips the open flag and starts a linear Scroller from the current
 * height toward the target. computeScroll then reads the scroller on each call, applies its height
 * through moveHeight and, once the scroll has finished, swaps which buttons and icons are shown
 * for the new state.
 */
package com.solnevik.senior.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView
import com.solnevik.core.Analytics
import com.solnevik.senior.R
import com.solnevik.senior.widgt.StatusBarLayout
import com.solnevik.senior.widgt.TaskScrollView
import com.solnevik.util.ScreenUtils

class MainPageScrollHelper(private val mainView: View) {
    /**
     * Changed by openOrClose when an animation starts, not when it ends; computeScroll reads it at
     * the end to choose the final layout.
     */
    private var open: Boolean = false
    private var downY: Float = 0f
    /**
     * Starts at -1 and, through setBackgroundResource, holds the last background resource id
     * applied, so a repeated call with the same id is skipped.
     */
    private var state = -1
    private val scaledTouchSlop: Int = ViewConfiguration.get(mainView.context).scaledTouchSlop
    private val scroller: Scroller = Scroller(mainView.context, LinearInterpolator())
    private var lastRes: Int = 0
    /**
     * Both heights stay -1 until onMeasure or the setters fill them in; openOrClose divides by
     * maxHeight, so it must be positive before a toggle.
     */
    private var minHeight = -1
    private var maxHeight = -1


    companion object {
        const val STATE_IDLE: Int = 0
        const val STATE_OPEN: Int = 1
        const val STATE_CLOSED: Int = 2
        const val STATE_ANIMATING: Int = 3
        const val ANIMATION_DURATION: Int = 150
    }

    // Snaps the panel open or closed depending on how far it was dragged.
    private fun handleResult() {
        val topLayout = mainView.findViewById<FrameLayout>(R.id.content_group_bg)
        val height = topLayout.layoutParams.height
        val res: Int
        if (open) {
            if (maxHeight - height > maxHeight / 10) {
                res = minHeight
                open = false
                Analytics.onEvent("", "")
            } else {
                res = maxHeight
            }
        } else {
            if (height - minHeight > maxHeight / 10) {
                res = maxHeight
                open = true
                Analytics.onEvent("", "")
            } else {
                res = minHeight
            }
        }
        scroller.startScroll(0, height, 0, res - height, Math.abs(res - height) * ANIMATION_DURATION / maxHeight);
        mainView.postInvalidate();
    }


    fun setOpen(open: Boolean) {
        this.open = open
    }

    fun getDownY(): Float {
        return downY
    }

    fun getState(): Int {
        return state
    }

    fun getMainView(): View {
        return mainView
    }

    fun setMinHeight(minHeight: Int) {
        this.minHeight = minHeight
    }

    fun getMaxHeight(): Int {
        return maxHeight
    }

    fun getMinHeight(): Int {
        return minHeight
    }

    fun getOpen(): Boolean {
        return open
    }

    fun getScaledTouchSlop(): Int {
        return scaledTouchSlop
    }

    fun getScroller(): Scroller {
        return scroller
    }

    fun getLastRes(): Int {
        return lastRes
    }

    fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }


    fun isScrollBottom(): Boolean {
        // Returns true when the visible height plus the scroll offset reaches the first child's
        // height, for example 800 + 400 >= 1200, and also when the scroll view has no children.
        return if (mainView.findViewById<TaskScrollView>(R.id.content_group).childCount > 0) {
            mainView.findViewById<TaskScrollView>(R.id.content_group).height + mainView.findViewById<TaskScrollView>(R.id.content_group).scrollY >= mainView.findViewById<TaskScrollView>(
                R.id.content_group
            ).getChildAt(0).height
        } else
            true
    }

    /**
     * Needs the views already measured; for example a 1920 px page with a 200 px top group and 10
     * dp = 30 px at density 3 gives maxHeight 1690, while minHeight is just the more_layout
     * height.
     */
    fun onMeasure() {
        maxHeight =
            mainView.measuredHeight - mainView.findViewById<StatusBarLayout>(R.id.top_group).measuredHeight - ScreenUtils.dp2px(
                mainView.context,
                10.0f
            )
        minHeight = mainView.findViewById<FrameLayout>(R.id.more_layout).measuredHeight

    }

    /**
     * Starts from the frame's current layout height, so a toggle made mid-animation continues from
     * wherever the panel is.
     */
    fun openOrClose() {
        val topLayout = mainView.findViewById<FrameLayout>(R.id.content_group_bg)
        val height = topLayout.layoutParams.height
        val res: Int
        if (open) {
            res = minHeight
            open = false
            Analytics.onEvent("", "")
        } else {
            res = maxHeight
            open = true
            Analytics.onEvent("", "")
        }
        // Duration scales with the distance left: going from 400 to a maxHeight of 1000 takes 600
        // * 150 / 1000 = 90 ms, and a full sweep takes 150 ms.
        scroller.startScroll(0, height, 0, res - height, Math.abs(res - height) * ANIMATION_DURATION / maxHeight);
        mainView.postInvalidate();
    }


    fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }


    fun setDownY(downY: Float) {
        this.downY = downY
    }

    /**
     * Caching the id in state avoids resetting the same background on every animation frame.
     */
    fun setBackgroundResource(res: Int) {
        if (state == res) return
        state = res
        mainView.findViewById<FrameLayout>(R.id.content_group_bg).setBackgroundResource(res)
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    fun setLastRes(lastRes: Int) {
        this.lastRes = lastRes
    }

    /**
     * Makes the scroll content visible first so it shows while the panel grows, then sets the new
     * height and requests a layout pass so the frame is resized.
     */
    fun moveHeight(height: Int) {
        if (mainView.findViewById<TaskScrollView>(R.id.content_group).visibility != View.VISIBLE) {
            mainView.findViewById<TaskScrollView>(R.id.content_group).visibility =
                View.VISIBLE
        }
        mainView.findViewById<FrameLayout>(R.id.content_group_bg).layoutParams.height =
            height
        mainView.findViewById<FrameLayout>(R.id.content_group_bg).requestLayout()
        setBackgroundResource(R.color.main_coin_bg_color1)
    }

    /**
     * Each call advances the scroller to the current time and applies its height; it requests no
     * redraw itself, so it must be called again on each frame until the scroller finishes.
     */
    fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveHeight(scroller.currY);
            if (scroller.isFinished) {
                // When collapsed, the content is hidden and the page stops taking clicks, and the
                // go_task and more controls replace the close controls.
                if (!open) {
                    mainView.isClickable = false
                    mainView.findViewById<TaskScrollView>(R.id.content_group).visibility =
                        View.GONE
                    // Usually has no effect, since moveHeight has just applied the same colour and
                    // state already holds it.
                    setBackgroundResource(R.color.main_coin_bg_color1)
                    mainView.findViewById<TextView>(R.id.go_task).visibility = View.VISIBLE
                    mainView.findViewById<TextView>(R.id.back_close_task).visibility = View.GONE
                    mainView.findViewById<ImageView>(R.id.more).visibility = View.VISIBLE
                    mainView.findViewById<ImageView>(R.id.more2).visibility = View.GONE
                } else {
                    setBackgroundResource(R.color.main_coin_bg_color2)
                    mainView.isClickable = true
                    mainView.findViewById<TextView>(R.id.go_task).visibility = View.GONE
                    mainView.findViewById<TextView>(R.id.back_close_task).visibility = View.VISIBLE
                    mainView.findViewById<ImageView>(R.id.more).visibility = View.GONE
                    mainView.findViewById<ImageView>(R.id.more2).visibility = View.VISIBLE
                }
            }
        }
    }
}
