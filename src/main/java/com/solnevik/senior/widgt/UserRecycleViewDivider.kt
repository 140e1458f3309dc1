package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The grey gap between the rows of a user's page ([SpacingItemDecoration]); setShowDivider(false)
 * drops it (the page does so once the last page is loaded).
 */
class UserRecycleViewDivider(context: Context, orientation: Int, size: Int, color: Int) :
    SpacingItemDecoration(context, orientation, size, color) {

    private var showDivider = true

    fun setShowDivider(show: Boolean) {
        showDivider = show
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (showDivider) super.getItemOffsets(outRect, view, parent, state) else outRect.setEmpty()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (showDivider) super.onDraw(c, parent, state)
    }
}
