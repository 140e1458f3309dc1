/*
 * Compound view that inflates a date label and a money label into itself and fills them from the
 * date and money XML attributes when those are given. It also lets callers mark the view as
 * punched, which selects the money icon and swaps the money text for a fixed label.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solnevik.senior.R
import kotlinx.android.synthetic.main.item_post_content_punch_money.view.*

class PunchMoneyView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    private lateinit var tvDate: TextView
    private lateinit var tvMoney: TextView
    private var date: String? = null
    private var money: String? = null

    init {
        // Values are read by position in the PunchMoneyView styleable, and the array is recycled
        // once both strings are copied.
        context.obtainStyledAttributes(
            attributeSet,
            R.styleable.PunchMoneyView
        ).let { array ->
            date = array.getString(0)
            money = array.getString(1)
            array.recycle()
        }

        var tempView =
            LayoutInflater.from(context).inflate(R.layout.item_post_content_punch_money, this)
        tvDate = tempView.findViewById(R.id.tv_date)
        tvMoney = tempView.findViewById(R.id.tv_money)
        date?.apply { tvDate.text = this }
        money?.apply { tvMoney.text = this }
    }

    fun setHasPunch(isPunch: Boolean) {
        iv_money.isSelected = isPunch
        tv_money.setText(if (isPunch) "已签" else tvMoney.text)
    }

    fun setMoney(money: String) {
        tvMoney.text = money
    }
}
