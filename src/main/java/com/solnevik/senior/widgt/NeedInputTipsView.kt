/*
 * Text view that draws the red_circle drawable as a 6dp dot in its top-right corner, starting at
 * the top padding, unless hide is set. Its measured size comes from the text width and font
 * metrics, not from the parent's constraints.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R

/**
 * 右上角带红点提示的文本View
 */
class NeedInputTipsView(context: Context, attr: AttributeSet) :
    AppCompatTextView(context, attr) {
    var circleDraw = resources.getDrawable(R.drawable.red_circle, null)
    var patin: Paint? = Paint()
    var types = TYPE_NONE

    internal var hide: Boolean = false
        set(value) {
            // Skips the redraw when the value does not change.
            if (value == field)
                return
            field = value
            invalidate()
        }

    val rect: Rect by lazy {
        Rect(right - left - CoolKtxUtils.dp2px(6), paddingTop, right - left, paddingTop + CoolKtxUtils.dp2px(6))
    }


    init {
        paint.color = Color.parseColor("#EE3E30")

    }

    override fun onDraw(canvas: Canvas?) {
        if (hide) {
            super.onDraw(canvas)
            return
        }
        // The dot spans the last 6dp of the width and 6dp down from the top padding, in view-local
        // coordinates.
        circleDraw.setBounds(right - left - CoolKtxUtils.dp2px(6), paddingTop, right - left, paddingTop + CoolKtxUtils.dp2px(6))
        circleDraw.draw(canvas!!)
        super.onDraw(canvas)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is the text width plus 8dp. Height is the font's ascent-to-descent span plus 6dp
        // and the vertical padding. Horizontal padding is not added.
        val w = paint.measureText(text.toString()) + CoolKtxUtils.dp2px(8)
        val t = paint.fontMetrics
        val h = t.descent - t.ascent + CoolKtxUtils.dp2px(6) + paddingBottom + paddingTop

        setMeasuredDimension(w.toInt(), h.toInt())
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     *  查找View，自动缓存
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Caches each found view by id until clearViewCache.
        return viewCache!!.getOrPut(id) { findViewById(id) } as T
    }

    /**
     *  清空View缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_ALERT = 1
        const val TYPE_REQUIRED = 2
    }

}
