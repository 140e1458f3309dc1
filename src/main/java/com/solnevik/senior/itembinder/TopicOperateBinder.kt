/*
 * Builds a vertical row in code with a hint text and two tappable labels, each label's tag holding
 * its action code. On bind, each label's click is connected to onOperate with that tag.
 */
package com.solnevik.senior.itembinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.Post

/**
 * The row under the mine header when the user has no posts (postType -5): "publish" calls
 * [onOperate] with 0, "topics" with 1.
 */
class TopicOperateBinder(private val onOperate: (Int) -> Unit) :
    ItemViewBinder<Post, TopicOperateBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        val padding = CoolKtxUtils.dp2px(24)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        root.addView(TextView(context).apply { text = "还没有发布作品，快去发布吧" })
        /**
         * Each label's action code is stored in its tag, so bind needs no separate mapping: "去发布"
         * carries 0 and "看看话题" carries 1.
         */
        listOf("去发布" to 0, "看看话题" to 1).forEach { (label, type) ->
            root.addView(TextView(context).apply {
                text = label
                gravity = Gravity.CENTER
                setTextColor(resources.getColor(R.color.home_topic_color))
                setPadding(padding, padding / 2, padding, padding / 2)
                tag = type
            })
        }
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Post) {
        val root = holder.itemView as LinearLayout
        // The loop starts at 1 to skip the hint text at child 0; children 1 and 2 are the labels,
        // whose tags are Int.
        for (i in 1 until root.childCount) {
            val child = root.getChildAt(i)
            // The cast relies on every child after the hint having been given an Int tag in
            // onCreateViewHolder.
            child.setOnClickListener { onOperate(child.tag as Int) }
        }
    }
}
