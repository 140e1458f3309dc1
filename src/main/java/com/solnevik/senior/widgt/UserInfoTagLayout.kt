/*
 * A row of profile tags. setData removes any existing tags, then adds up to two styled TextViews:
 * an address tag and an age tag with 岁 appended. Either tag is left out when its string is empty.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.solnevik.coolktx.dp2px
import com.solnevik.senior.R

internal class UserInfoTagLayout(val ctx: Context, attr: AttributeSet) : LinearLayout(ctx, attr) {

    internal fun setData(address:String,age:String){
        // Because the row is cleared first, repeated calls replace the tags instead of adding to
        // them.
        removeAllViews()
        if(address.isNotEmpty()){
            val tv = TextView(ctx)
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // This end margin keeps the address tag apart from the age tag that may follow it.
            layoutParams.marginEnd = 8.dp2px()
            tv.layoutParams = layoutParams
            tv.text = address
            tv.setTextColor(Color.parseColor("#A994FF"))
            tv.background = tv.resources.getDrawable(R.drawable.bg_address,null)
            tv.setPadding(4.dp2px(),2.dp2px(),4.dp2px(),2.dp2px())
            tv.layoutParams = layoutParams
            addView(tv)
        }
        if(age.isNotEmpty()){
            val tv = TextView(ctx)
            tv.text = "${age}岁"
            tv.setTextColor(Color.parseColor("#FFAA38"))
            tv.background = tv.resources.getDrawable(R.drawable.bg_age,null)
            tv.setPadding(4.dp2px(),2.dp2px(),4.dp2px(),2.dp2px())
            addView(tv)
        }

    }
}
