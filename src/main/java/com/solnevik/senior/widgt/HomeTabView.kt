package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solnevik.senior.R

/**
 * The bottom bar of the home screen. The five tab labels come from the layout (btn_home, btn_task,
 * btn_publish, btn_life, btn_mine); this view selects the tapped one, tells the listener, and
 * shows the unread badge on the Mine tab.
 */
class HomeTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface TabClickListener {
        fun onHomeTabClick(isDoubleClick: Boolean)
        fun onTaskTabClick()
        fun onPublishTabClick()
        fun onMineTabClick(isDoubleClick: Boolean)
        fun onLifeTabClick()
    }

    private var listener: TabClickListener? = null
    private val tabs = mutableListOf<TextView>()
    private var selectedId = R.id.btn_publish
    private var lastClickId = 0
    private var lastClickTime = 0L
    private var homeText: CharSequence = ""
    private var mineText: CharSequence = ""
    private val badge: TextView by lazy {
        TextView(context).also {
            it.setTextColor(Color.WHITE)
            it.textSize = 10f
            it.gravity = Gravity.CENTER
            it.setBackgroundResource(R.drawable.red_circle)
            it.visibility = View.GONE
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (id in intArrayOf(R.id.btn_home, R.id.btn_task, R.id.btn_publish, R.id.btn_life, R.id.btn_mine)) {
            val tab = findViewById<TextView>(id) ?: continue
            tabs.add(tab)
            tab.setOnClickListener { onTabClick(it) }
        }
        homeText = findViewById<TextView>(R.id.btn_home)?.text ?: ""
        mineText = findViewById<TextView>(R.id.btn_mine)?.text ?: ""
        select(selectedId)
    }

    fun setTabClickListener(listener: TabClickListener) {
        this.listener = listener
    }

    private fun onTabClick(tab: View) {
        val now = System.currentTimeMillis()
        // A second tap on the tab already shown within half a second counts as a double tap.
        val doubleClick = tab.id == selectedId && tab.id == lastClickId && now - lastClickTime < 500
        lastClickId = tab.id
        lastClickTime = now
        select(tab.id)
        when (tab.id) {
            R.id.btn_home -> listener?.onHomeTabClick(doubleClick)
            R.id.btn_task -> listener?.onTaskTabClick()
            R.id.btn_publish -> listener?.onPublishTabClick()
            R.id.btn_life -> listener?.onLifeTabClick()
            R.id.btn_mine -> listener?.onMineTabClick(doubleClick)
        }
    }

    private fun select(id: Int) {
        selectedId = id
        tabs.forEach { it.isSelected = it.id == id }
    }

    /** Unread messages on the Mine tab: the number when [showNumber], else a dot; 0 hides it. */
    fun setUnreadCount(count: Int, showNumber: Boolean) {
        if (count <= 0) {
            goneUnreadCount()
            return
        }
        val mine = findViewById<View>(R.id.btn_mine) ?: return
        badge.text = if (showNumber) (if (count > 99) "99+" else count.toString()) else ""
        val size = resources.displayMetrics.density * if (showNumber) 16 else 8
        badge.layoutParams = (badge.layoutParams as LayoutParams).also {
            it.width = if (showNumber) LayoutParams.WRAP_CONTENT else size.toInt()
            it.height = size.toInt()
            it.gravity = Gravity.TOP or Gravity.START
            it.leftMargin = mine.left + mine.width / 2 + size.toInt() / 2
            it.topMargin = (4 * resources.displayMetrics.density).toInt()
        }
        badge.minWidth = size.toInt()
        badge.visibility = View.VISIBLE
    }

    fun goneUnreadCount() {
        badge.visibility = View.GONE
    }

    /** 1 when the square's header is collapsed: the Home tab then offers to go back up. */
    fun setHomeState(state: Int) {
        findViewById<TextView>(R.id.btn_home)?.text =
            if (state == 1) context.getString(R.string.home_tab_top) else homeText
    }

    /** 1 when the Mine list is scrolled down: the Mine tab then offers to go back up. */
    fun setMineState(state: Int) {
        findViewById<TextView>(R.id.btn_mine)?.text =
            if (state == 1) context.getString(R.string.home_tab_top) else mineText
    }
}
