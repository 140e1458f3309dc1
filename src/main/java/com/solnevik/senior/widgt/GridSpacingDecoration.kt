/*
 * Spaces grid items by splitting one horizontal gap across each row's columns, and adds topSpacing
 * above every row except the first.
 */
package com.solnevik.senior.widgt

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spanCount: Int,
    private val topSpacing: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        // With spanCount 3 and spacing 30, left/right come out as 0/20, 10/10 and 20/0, so each
        // pair of neighbours adds up to 30 and the outer edges get 0.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = topSpacing // item top
        }
    }
}
