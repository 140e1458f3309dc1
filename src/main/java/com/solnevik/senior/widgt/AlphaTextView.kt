package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A tab label that dims while it is pressed and when it is not the selected tab. */
class AlphaTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = when {
            isPressed -> 0.5f
            isSelected -> 1f
            else -> 0.6f
        }
    }
}
