/*
 * Renders a list of MainMode entries as a horizontal row of inflated tab views, keeps one selected
 * position and forwards taps to a registered callback. bindTabs replaces the list and rebuilds
 * every child; each child carries its MainMode in its tag, which bindSelect reads to mark the view
 * whose position equals selectPosition. Position 2 is special: it gets no weight, and tapping it
 * runs the callback without changing the selection.
 */
package com.solnevik.senior.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.solnevik.senior.R

/**
 * 首页底部 Tab 控件
 */
class MainTabLayout(context: Context?,attrs: AttributeSet?) :LinearLayout(context,attrs) {
    private val tabs = mutableListOf<MainMode>()
    private var itemClick: ((mode: MainMode) -> Unit)? = null
    /**
     * Matched against MainMode.position rather than child index; starting at 0 means the tab with
     * position 0 shows as selected first.
     */
    private var selectPosition = 0

    init {
        orientation = HORIZONTAL
    }

    /**
     * 设置item的点击事件
     */
    fun setItemClick(itemClick :(mode: MainMode)->Unit){
        this.itemClick = itemClick
    }

    /**
     * 设置选中的Item
     */
    fun setSelectItem(tab: Int){
        // No range check, so a position no tab has leaves every child unselected.
        selectPosition = tab
        bindSelect()
    }

    /**
     * 刷新被选中的状态
     */
    private fun bindSelect(){
        children.forEach {
            // Assumes every child got a MainMode tag in createView; any other child would fail
            // this cast.
            it.isSelected  = (it.tag as MainMode).position == selectPosition
        }

    }

    /**
     * 将 Tabs 队列渲染成UI
     */
    private fun refreshUI(){
        // Clearing first keeps repeated bindTabs calls from stacking duplicate tabs.
        removeAllViews()
        tabs.forEach {
            addView(createView(it))
        }
    }

    fun bindTabs(tabs: List<MainMode>?) {
        this.tabs.clear()
        // A null list leaves the layout with no tabs.
        if(tabs!=null)  this.tabs.addAll(tabs)
        refreshUI()
    }


    private fun createView(mainMode: MainMode): View {
        // Passing this as parent with attachToRoot false yields LinearLayout params, so the weight
        // cast works while refreshUI does the attaching.
        val itemView =  LayoutInflater.from(context)
            .inflate(R.layout.main_tab_item_layout,this,false)

        // 位置为 2 的 Tab 不参与均分宽度
        if(mainMode.position != 2)
        (itemView.layoutParams as LayoutParams).weight = 1F
        val icon = itemView.findViewById<ImageView>(R.id.tab_icon)
        // With a null icon the layout's default image stays.
        mainMode.icon?.toInt()?.let {
            icon.setImageResource(it)
        }
        val text =  itemView.findViewById<TextView>(R.id.tab_text)
        text.text = mainMode.title
        itemView.tag = mainMode

        itemView.isSelected = selectPosition == mainMode.position

        itemView.setOnClickListener {
            // The callback fires before the selection update, including for position 2.
            itemClick?.invoke(itemView.tag as MainMode)
            // 位置为 2 的 Tab 只触发操作，不改变选中状态
            if ((itemView.tag as MainMode).position == 2) return@setOnClickListener
            selectPosition = (itemView.tag as MainMode).position
            bindSelect()
        }
        return itemView
    }

}
