/*
 * An image view that, while selected, draws over its normal image: first a translucent overlay
 * across its whole area, then a square check mark, select_flag_width pixels wide, centred on top.
 * setSelect changes the selected state and asks for a redraw only when the value actually changes.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.solnevik.senior.R

class SelectedImageView(ctx: Context, attrs: AttributeSet) : AppCompatImageView(ctx, attrs) {

    private val bgAlphaDrawable = ContextCompat.getDrawable(ctx, R.drawable.bg_select_alpha)
    private val bgSelectDrawable = ContextCompat.getDrawable(ctx, R.drawable.ic_image_checked)
    private var selectWith = resources.getDimensionPixelSize(R.dimen.select_flag_width)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isSelected) {
            // Bounds use the view's own width and height. For example, a view 100 px wide with a
            // 40 px mark places the mark from 30 to 70.
            bgAlphaDrawable?.setBounds(0, 0, right - left, bottom - top)
            // centre the check mark inside the view
            bgSelectDrawable?.setBounds(
                (right - left - selectWith) / 2,
                (bottom - top - selectWith) / 2,
                (right - left - selectWith) / 2 + selectWith,
                (bottom - top - selectWith) / 2 + selectWith
            )
            bgAlphaDrawable?.draw(canvas!!)
            bgSelectDrawable?.draw(canvas!!)
        }
    }

    internal fun setSelect(flag: Boolean) {
        // !isSelected == flag is true only when flag differs from the current state, so passing
        // the same value again skips invalidate.
        if (!isSelected == flag) {
            isSelected = flag
            invalidate()
        }
    }

}
