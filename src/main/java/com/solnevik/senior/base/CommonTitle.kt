/*
 * A reusable title bar that inflates item_common_title into itself when it is built. Its setters
 * then look up child views by id and change their listener, color or text. Each setter calls
 * findViewById again instead of keeping the view, so the layout must contain every id the setters
 * name.
 */
package com.solnevik.senior.base

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solnevik.senior.R
import com.solnevik.senior.widgt.StatusBarLayout

class CommonTitle(context: Context, attributeSet: AttributeSet):
    ConstraintLayout(context, attributeSet) {
    init {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_common_title, this)
    }

    //设置返回按钮点击监听器
    fun setOnBackListener(back: () -> Unit) {
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            back()
        }
    }

    //设置右侧文本点击监听器
    fun setOnRightListener(option: () -> Unit) {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            option()
        }
    }

    //设置返回按钮颜色
    fun setBackColor(color: Int) {
        findViewById<ImageView>(R.id.ic_back).apply {
            // The color filter tints the back icon's image; the view's background stays the same.
            setColorFilter(color)
        }
    }

    //設置标题栏背景颜色
    fun setBgColor(color: Int = resources.getColor(R.color.white)) {
        findViewById<ConstraintLayout>(R.id.title_bg).setBackgroundColor(color)
    }

    //設置右侧颜色
    fun setRightColor(flag: Boolean) {
        // Any call first makes the right text visible, so choosing a color also shows a hidden
        // right option.
        if (findViewById<TextView>(R.id.tv_right).visibility == View.GONE)
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        // true sets the text to #F7612C and false sets it to #999999.
        if (flag)
            findViewById<TextView>(R.id.tv_right).setTextColor(Color.parseColor("#F7612C"))
        else
            findViewById<TextView>(R.id.tv_right).setTextColor(Color.parseColor("#999999"))
    }

    //設置标题
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).apply {
            text = title
        }
    }

    //設置状态栏颜色
    fun setTitleColor(color: Int = resources.getColor(R.color.white)) {
        findViewById<StatusBarLayout>(R.id.status_bar).setBackgroundColor(color)
    }

    //设置分割线颜色
    fun setTitleDividerColor(color: Int) {
        findViewById<View>(R.id.title_line).setBackgroundColor(color)
    }

    //设置标题颜色
    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_title).setTextColor(color)
    }

}
