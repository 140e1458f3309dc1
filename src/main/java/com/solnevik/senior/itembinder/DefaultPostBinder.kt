package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.bean.Post

/**
 * Posts no other binder takes (a picture post without pictures, unknown types): the text alone.
 */
open class DefaultPostBinder : ItemViewBinder<Post, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            val pad = CoolKtxUtils.dp2px(15)
            setPadding(pad, pad, pad, pad)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Post) {
        (holder.itemView as TextView).text = item.textContent
    }
}
