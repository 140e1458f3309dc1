/*
 * Number view whose text color follows the praised flag, using colors read from the praised_number
 * styleable attributes and falling back to the built-in hex defaults when a layout omits them.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.solnevik.senior.R

/**
 * 显示喜欢数量的TextView
 */
class PraiseNumberTextView(ctx: Context, attr: AttributeSet) :
    BigNumberView(ctx, attr) {
    private var praisedTvColor = Color.parseColor("#F7612C")
    private var praiseTvColor = Color.parseColor("#FFFFFF")

    init {
        val obtainStyledAttributes = ctx.obtainStyledAttributes(attr, R.styleable.praised_number)
        praisedTvColor =
            obtainStyledAttributes.getColor(
                R.styleable.praised_number_praised_color,
                praisedTvColor
            )
        praiseTvColor =
            obtainStyledAttributes.getColor(
                R.styleable.praised_number_praise_color,
                praiseTvColor
            )
        obtainStyledAttributes.recycle()
    }

    /**
     * The initializer bypasses this setter, so no color is applied until praised is first
     * assigned; each assignment, even an unchanged one, re-applies the color.
     */
    var praised = false
        set(value) {
            field = value
            if (value) {
                setTextColor(praisedTvColor)
            } else {
                setTextColor(praiseTvColor)
            }
        }
}
