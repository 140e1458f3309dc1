package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R

class ABTipsView(val ctx: Context, attr: AttributeSet) : AppCompatTextView(ctx, attr) {

    /**
     * Redraws only when the value actually changes. While true, neither the dot nor the count
     * badge is drawn.
     */
    internal var hide: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                invalidate()
            }
        }

    private var messageCount = 0L

    private var measureWHeight = 0

    private var measureWidth = 0

    private var content: String = ""

    private var measure: Boolean = true

    private val circleBg = ctx.resources.getDrawable(R.drawable.circle)
    private val recBg = ctx.resources.getDrawable(R.drawable.bg_read)

    /**
     * Badge height uses the circle size for counts below 10 and the rectangle height otherwise.
     * onDraw uses the same threshold, so measure and draw agree.
     */
    private fun getpaddingBottom(): Int {
        return if (messageCount < 10) {
            ctx.resources.getDimensionPixelSize(R.dimen.circlewid)
        } else {
            ctx.resources.getDimensionPixelSize(R.dimen.recheight)
        }
    }

    private fun getpaddingRight(): Int {
        return if (messageCount < 10) {
            ctx.resources.getDimensionPixelSize(R.dimen.circlewid)
        } else {
            ctx.resources.getDimensionPixelSize(R.dimen.recwid)
        }
    }

    var types = TYPE_NONE
    val rect by lazy {
        Rect(
            right - left - CoolKtxUtils.dp(6),
            paddingTop,
            right - left,
            paddingTop + CoolKtxUtils.dp(6)
        )
    }
    var textPaint: Paint? = Paint().apply { color = Color.WHITE }

    var circleDraw =
        resources.getDrawable(R.drawable.red_circle, null)

    override fun onDraw(canvas: Canvas?) {
        // Coordinates are view-local, since right - left is the view width. Both badges sit in the
        // top-right corner.
        if (!hide)
            if (types == TYPE_CIRCLE) {
                circleDraw.setBounds(
                    right - left - CoolKtxUtils.dp(6),
                    0,
                    right - left,
                    CoolKtxUtils.dp(6)
                )
                circleDraw.draw(canvas!!)
            } else if (types == TYPE_RECT) {
                // TYPE_RECT draws the count badge here; TYPE_NONE draws no badge.
                val recf: Drawable
                val rect = Rect()
                when {
                    // Counts 0 to 9 use the circular background and 10 to 99 the rectangle.
                    // Anything above 99 is shown as "99+".
                    messageCount < 10 -> {
                        content = messageCount!!.toString()!!
                        recf = circleBg
                    }
                    messageCount > 99 -> {
                        content = "99+"
                        recf = recBg
                    }
                    else -> {
                        content = messageCount!!.toString()!!
                        recf = recBg
                    }
                }

                recf.setBounds(
                    right - left - getpaddingRight(),
                    0,
                    right - left,
                    getpaddingBottom()
                )
                rect.left = right - left - getpaddingRight()
                rect.top = 0
                rect.right = right - left
                rect.bottom = getpaddingBottom()
                recf.draw(canvas!!)
                textPaint?.let {
                    it.style = Paint.Style.FILL
                    it.textSize = CoolKtxUtils.sp(14).toFloat()
                    it.textAlign = Paint.Align.CENTER
                    val fontMetrics = it.fontMetrics
                    val fontTotalHeight = fontMetrics.bottom - fontMetrics.top
                    // Shifts the baseline so the glyph box is centred on the badge. With top = -20
                    // and bottom = 5, offY = 12.5 - 5 = 7.5 below centerY.
                    val offY = fontTotalHeight / 2 - fontMetrics.bottom
                    val newY = rect.centerY() + offY
                    canvas?.drawText(
                        content,
                        rect.centerX().toFloat(),
                        newY,
                        it
                    )
                }
            }
        // The TextView's own text is drawn after the badge, so it appears on top of it.
        super.onDraw(canvas)
    }

    /**
     * Ignores the incoming measure specs. Width is the text width plus 8dp for the dot, or plus
     * the badge width otherwise. Outside dot mode, the height also adds the badge height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (types == TYPE_CIRCLE) {
            val width = paint.measureText(text.toString()) + CoolKtxUtils.dp(8)
            val fm: Paint.FontMetrics = paint.fontMetrics
            setMeasuredDimension(
                width.toInt(),
                (fm.descent - fm.ascent).toInt()
            ) //设置宽度，高度
        } else {
            val width = paint.measureText(text.toString()) + getpaddingRight()
            val fm: Paint.FontMetrics = paint.fontMetrics
            setMeasuredDimension(
                width.toInt(),
                (fm.descent - fm.ascent + getpaddingBottom()).toInt()
            ) //设置宽度，高度
        }
    }

    companion object {
        //不显示消息
        const val TYPE_NONE = 0

        //显示实心圆点
        const val TYPE_CIRCLE = 1

        //显示消息个数
        const val TYPE_RECT = 2
    }

    /**
     * Negative counts hide the view entirely. The view is measured again, since the badge size
     * changes when the count crosses 10.
     */
    fun setMessage(messageNumber: Long) {
        messageCount = messageNumber
        if (messageCount < 0) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
        requestLayout()
        invalidate()
    }
}
