/*
 * Binds the report screen's free-text row with MultiType. The watcher is attached once, when the
 * holder is created. From then on every edit hands the full current text to onText, whatever item
 * is bound.
 */
package com.solnevik.senior.ui.common.report

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.senior.R
import com.solnevik.senior.bean.AppConfigEntity

/**
 * The free-text reason at the end of the report screen; each edit hands the whole text to onText.
 */
class ItemReportTextBinder(private val onText: (String) -> Unit) :
    ItemViewBinder<AppConfigEntity.ComplainTypesBean, ItemReportTextBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val reason: EditText = itemView.findViewById(R.id.report_reason)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(inflater.inflate(R.layout.item_report_text_binder, parent, false))
        // Attached here rather than in onBindViewHolder, so rebinding a holder never adds a second
        // watcher.
        holder.reason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is passed on as an empty string.
                onText(s?.toString() ?: "")
            }
        })
        return holder
    }

    /**
     * Nothing from the item is shown; the text lives only in the EditText.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: AppConfigEntity.ComplainTypesBean) {
    }
}
