/*
 * Splits column gaps the same way as GridSpacingDecoration, but gives items in the first row a
 * fixed 10 dp top offset, converted to pixels by dp2px, instead of none.
 */
package com.solnevik.senior.widgt

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.coolktx.dp2px

class GridSpacingWithTopDecoration(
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
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = topSpacing // item top
        }else{
            // Only positions below spanCount, which make up the first row, reach this branch.
            outRect.top = 10.dp2px()
        }
    }
}
