/*
 * Draws six stacked rounded bars whose highlighting follows a sound level: setCurrent maps a
 * decibel value to currentLevel and requests a redraw, and onDraw colors each bar by comparing its
 * index with that level.
 */
package com.solnevik.senior.widgt.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class VerticalVolumeView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {

    private var paint = Paint()
    private var currentLevel = 5

    init {
        paint.color = Color.parseColor("#99FFFFFF")
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Six bars of height g with gaps of 1.5g span 6g + 5 × 1.5g = 13.5g, so bar 5 ends exactly
        // at the view's bottom.
        val gapHeight = measuredHeight / 13.5f
        val offset = 1.5f * gapHeight
        val measuredWidthF = measuredWidth.toFloat()
        for (index in 0..5) {
            // Width shrinks by a tenth per index: bar 0 is full width and bar 5 is half width.
            val rectF = RectF(
                0f,
                gapHeight * index + (offset * index),
                (1f - (index / 10f)) * measuredWidthF,
                gapHeight * index + (offset * index) + gapHeight
            )
            // Bars with an index above currentLevel are opaque white and the rest translucent; the
            // shared paint is recolored for every bar. Level 2 makes bars 3 to 5 opaque.
            if (index > currentLevel) {
                paint.color = Color.parseColor("#FFFFFF")
            } else {
                paint.color = Color.parseColor("#99FFFFFF")
            }
            canvas?.drawRoundRect(rectF, gapHeight / 2, gapHeight / 2, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Louder input gives a lower level, so more bars are drawn highlighted; negative values keep the current level.
    fun setCurrent(db: Int) {
        when (db) {
            in 0..40 -> {
                currentLevel = 5
            }
            in 41..47 -> {
                currentLevel = 4
            }
            in 48..54 -> {
                currentLevel = 3
            }
            in 55..61 -> {
                currentLevel = 2
            }
            in 62..68 -> {
                currentLevel = 1
            }
            else -> if (db > 68) currentLevel = 0
        }
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate()
    }
}
