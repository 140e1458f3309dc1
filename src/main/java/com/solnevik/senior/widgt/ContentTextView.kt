/*
 * A text view that reacts to touches only where they land on a ClickableSpan in its text. It maps
 * the touch point to a character offset and fires the first span there on release; touches
 * elsewhere return false so they pass to the parent.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.text.Spannable
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * 评测评论内容文字view
 * */
class ContentTextView@JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Wrapping the text in a new Spannable lets getSpans run even when the text is a plain
        // string.
        val spannable = Spannable.Factory.getInstance().newSpannable(text)
        var touchSpan = false
        if (event == null) throw NullPointerException()
        val action = event.action
        // Down must also return true over a span, or the up event that triggers the click would
        // never arrive.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Layout coordinates are the view coordinates minus padding plus scroll; for example
            // x=50 with left padding 10 and scrollX 0 gives 40.
            var xx = x - totalPaddingLeft
            var yy = y - totalPaddingTop
            xx += scrollX
            yy += scrollY
            val layout = layout
            val line = layout.getLineForVertical(yy)
            val off = layout.getOffsetForHorizontal(line, xx.toFloat())
            val links = spannable.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (event.action == MotionEvent.ACTION_UP) {
                    links[0].onClick(this)
                }
                touchSpan = true
            } else {
                touchSpan = false
            }
        }
        return touchSpan
    }


}
