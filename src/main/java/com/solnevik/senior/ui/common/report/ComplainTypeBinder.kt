package com.solnevik.senior.ui.common.report

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.AppConfigEntity

/**
 * One complaint type of the report screen, a row that toggles: a tap hands (item, position) to
 * onClick; a selected row shows a check mark and the accent colour.
 */
class ComplainTypeBinder(private val onClick: (AppConfigEntity.ComplainTypesBean, Int) -> Unit) :
    ItemViewBinder<AppConfigEntity.ComplainTypesBean, ComplainTypeBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.complain_type_name)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.complain_type_binder, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: AppConfigEntity.ComplainTypesBean) {
        holder.name.text = if (item.isSelect) "✓ ${item.name}" else item.name
        holder.name.setTextColor(if (item.isSelect) Color.parseColor("#F7612C") else Color.parseColor("#333333"))
        holder.name.isSelected = item.isSelect
        holder.itemView.setOnClickListener { onClick(item, holder.adapterPosition) }
    }
}
