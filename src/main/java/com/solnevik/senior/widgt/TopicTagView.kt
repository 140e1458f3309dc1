package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "#topic" label of a post. It is shown as a view, or drawn into a bitmap to sit inside a
 * text as an image span.
 */
class TopicTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setTextColor(Color.parseColor("#216CC4"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        maxLines = 1
    }

    fun setTopic(topic: String?): TopicTagView {
        text = if (topic.isNullOrEmpty()) "" else "#$topic"
        return this
    }

    fun toBitmap(topic: String?): Bitmap {
        setTopic(topic)
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout(0, 0, measuredWidth, measuredHeight)
        val bitmap = Bitmap.createBitmap(measuredWidth.coerceAtLeast(1), measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }
}
