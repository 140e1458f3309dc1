package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.solnevik.senior.utils.formatCount

/**
 * A count shown short (formatCount: 15500 gives "1.6w"), with optional text around it.
 */
open class BigNumberView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** Shows [number] as prefix + short count + suffix + unit; null counts as 0. */
    fun setNumber(number: Long?, prefix: String = "", suffix: String = "", unit: String = "") {
        text = prefix + formatCount(number ?: 0L) + suffix + unit
    }

    fun setNumberText(number: Long?) = setNumber(number)
}
