/*
 * Inflates item_expand into itself and reports whether it is folded by reading its expand_tv
 * label.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.solnevik.senior.R

/**
 *  展开/收起控件
 */
class ExpandVIew@JvmOverloads constructor(ctx: Context) : LinearLayout(ctx) {
    init {
        LayoutInflater.from(ctx).inflate(R.layout.item_expand, this, true)
    }

    //true 收起，false 展开
    internal fun hasFolder(): Boolean {
        val tvExpand = findViewById<TextView>(R.id.expand_tv)
        // Only the exact label 展开全部 counts as folded; any other text reads as expanded.
        return  "展开全部" == tvExpand.text.toString()
    }


}
