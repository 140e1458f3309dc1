package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.solnevik.senior.R

class AttentionTextView(ctx: Context, attr: AttributeSet) : AppCompatTextView(ctx, attr) {
    /**
     * True means already followed and shows the grey outlined unfollow button. False shows the
     * filled follow-now button.
     */
    internal fun hasAttention(flag: Boolean) {

        if (flag) {
            background = resources.getDrawable(R.drawable.bg_gray_outline_corner, null)
            setTextColor(Color.parseColor("#777777"))
            text = "取消关注"
        } else {
            background = resources.getDrawable(R.drawable.bg_login, null)
            setTextColor(resources.getColor(R.color.white))
            text = "立即关注"
        }
    }
}
