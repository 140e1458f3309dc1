/*
 * A RecyclerView that shows item updates without animation and never intercepts touches.
 */
package com.solnevik.senior.widgt.audio

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class AudioCommentRecyclerview(context: Context, attributeSet: AttributeSet?) :
    RecyclerView(context, attributeSet) {

    /**
     * Zero durations make add, change, remove and move updates appear at once; the safe calls skip
     * this when no animator is set.
     */
    init {
        itemAnimator?.addDuration = 0
        itemAnimator?.changeDuration = 0
        itemAnimator?.removeDuration = 0
        itemAnimator?.moveDuration = 0
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }

}
