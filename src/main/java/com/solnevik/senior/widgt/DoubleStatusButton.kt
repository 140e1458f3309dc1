/*
 * Button that switches between an enabled look and a disabled look, each with its own text read
 * from the double_state_button styleable. It starts enabled; setAbleFlag changes background, text
 * and the enabled and clickable state together.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.solnevik.senior.R

/**
 *  仿web 按钮，可被置为不可用，不可用背景/文字状态改变
 */
class DoubleStatusButton @JvmOverloads constructor(ctx: Context, attr: AttributeSet) : AppCompatButton(ctx, attr) {

    var ableText: String? = ""

    var unAbleText: String? = ""

    init {
        val a = ctx.obtainStyledAttributes(attr, R.styleable.double_state_button)
        // Indices 0 and 1 follow the attribute order of double_state_button; getString returns
        // null for an attribute that is not set.
        ableText = a.getString(0)
        unAbleText = a.getString(1)
        a.recycle()

        setBackgroundResource(R.drawable.bg_login)
        text = ableText
    }

    /**
     * @param flag true 置为可用状态
     */
    internal fun setAbleFlag(flag: Boolean) {
        if (flag) {
            setBackgroundResource(R.drawable.bg_login)
            text = ableText
            isEnabled = true
            isClickable = true

        } else {
            setBackgroundResource(R.drawable.bg_button_unable)
            text = unAbleText
            setTextColor(resources.getColor(R.color.white))
            isEnabled = false
            isClickable = false
        }
    }
}
