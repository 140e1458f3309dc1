/*
 * Reserves a band of size pixels after each item through the item offsets and paints it with one
 * fill paint in onDraw, beneath the items.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of [size] px after every item, filled with [color]. [orientation] is that of the gap:
 * LinearLayout.HORIZONTAL (0) puts a band below each item (vertical lists), VERTICAL (1) a band
 * right of each item (horizontal lists).
 */
open class SpacingItemDecoration(
    context: Context,
    private val orientation: Int,
    private val size: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    /**
     * Only the bottom or the right offset is set, so the first item has no leading gap and the
     * last item still gets a trailing one.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayout.HORIZONTAL) {
                // The band starts where the child ends, margin and translation included, so it
                // moves with animated items; e.g. bottom 200, margin 0, size 12 fills y 200 to 212
                // across the padded width.
                val top = child.bottom + params.bottomMargin + child.translationY
                c.drawRect(
                    parent.paddingLeft.toFloat(), top,
                    (parent.width - parent.paddingRight).toFloat(), top + size, paint
                )
            } else {
                val left = child.right + params.rightMargin + child.translationX
                c.drawRect(
                    left, parent.paddingTop.toFloat(),
                    left + size, (parent.height - parent.paddingBottom).toFloat(), paint
                )
            }
        }
    }
}
