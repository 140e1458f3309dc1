/*
 * Builds a full-width, 48dp-high row of centered gray text in code instead of inflating a layout.
 * Nothing is bound, because the row never changes with the item.
 */
package com.solnevik.senior.itembinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.bean.Comment

/**
 * The "no more" row at the end of the received-comments list (a Comment with commentType -1).
 */
class NoMoreFooterViewBinder : ItemViewBinder<Comment, NoMoreFooterViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CoolKtxUtils.dp2px(48))
            gravity = Gravity.CENTER
            setTextColor(0xFF999999.toInt())
            text = "没有更多了"
        }
        return ViewHolder(view)
    }

    /**
     * Left empty: the text is set once when the view is created, and no Comment field is read.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Comment) {
    }
}
