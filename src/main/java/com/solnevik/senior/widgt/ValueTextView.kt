package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The value column of a profile row (sex, birthday, city, hobbies, introduction).
 */
class ValueTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setValue(value: String?) {
        text = value ?: ""
    }
}
