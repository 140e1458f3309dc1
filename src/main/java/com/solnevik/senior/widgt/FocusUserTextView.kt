/*
 * Follow label for a user, with its text, colour and selected state driven by the foucus property.
 * Both colours come from the focus_view styleable, with fixed fallbacks.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.solnevik.senior.R

/**
 *  用户关注按钮
 *         是否关注
 */
class FocusUserTextView@JvmOverloads constructor(ctx: Context, attrs: AttributeSet) : AppCompatTextView(ctx, attrs) {

    //文字颜色
    private var focusTextColor: Int = Color.parseColor("#333333")

    private var notFocusTextColor: Int = Color.parseColor("#F7612C")


    init {
        val a = ctx.obtainStyledAttributes(attrs, R.styleable.focus_view)
        focusTextColor = a.getColor(0, focusTextColor)
        notFocusTextColor = a.getColor(1, notFocusTextColor)
        a.recycle()
    }

    /**
     * Any positive value shows the followed label and clears selection; zero or negative shows the
     * follow prompt and sets selected. The setter does not run for the initial 0.
     */
    var foucus: Int = 0
        set(value) {
            if (value>0) {
                text = "已关注"
                setTextColor(focusTextColor)
                isSelected = false
            } else {
                text="+关注"
                setTextColor(notFocusTextColor)
                isSelected = true
            }
            field = value
        }
}
