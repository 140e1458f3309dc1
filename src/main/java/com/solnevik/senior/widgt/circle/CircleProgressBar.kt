/*
 * Draws a faint full-circle track and, over it, a white round-capped arc whose sweep is set by
 * updateProgress, which clamps to 0..100 and redraws.
 */
package com.solnevik.senior.widgt.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top with the progress (0 to 100).
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var progress: Int = 0
        private set

    private val stroke = 4 * resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#33FFFFFF")
    }
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val oval = RectF()

    fun updateProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval is inset by half the stroke so the stroke's outer edge stays inside the view.
        val half = stroke / 2
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, track)
        // Start -90 is twelve o'clock; e.g. progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, bar)
    }
}
