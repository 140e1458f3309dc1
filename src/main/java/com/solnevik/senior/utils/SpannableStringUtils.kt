package com.solnevik.senior.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Builds a styled text: images over character ranges, coloured and clickable ranges.
 * Ranges are [start, end) character offsets into the text.
 */
class SpannableStringUtils(private val context: Context, text: CharSequence) {

    /** Told which click position a clickable range was given. */
    interface Call {
        fun enter(position: Int)
    }

    val spannable = SpannableString(text)

    fun setImage(bitmap: Bitmap, start: Int, end: Int): SpannableStringUtils {
        spannable.setSpan(ImageSpan(context, bitmap), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** Draws [view] at its wrap-content size and puts that picture over the range. */
    fun addImage(view: View, start: Int, end: Int): SpannableStringUtils {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return setImage(bitmap, start, end)
    }

    fun setForegroundColor(colorRes: Int, start: Int, end: Int): SpannableStringUtils {
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    /** The range is drawn in [colorRes] without underline; a tap calls [call] with [position]. */
    fun setClickable(start: Int, end: Int, colorRes: Int, position: Int, call: Call): SpannableStringUtils {
        val color = ContextCompat.getColor(context, colorRes)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                call.enter(position)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
