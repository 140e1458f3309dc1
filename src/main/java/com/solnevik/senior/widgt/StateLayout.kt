/*
 * Wraps inflated content in a FrameLayout and adds a spinner and an error text on top of it;
 * show() then makes one of them visible, or the content alone. A tap on the error text switches to
 * the spinner before calling the retry listener, so the listener only has to call showContent or
 * showError when done.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Holds the page content (its XML children) and switches between three states: loading (a
 * spinner), content, and error (a "load failed, tap to retry" text that calls the retry listener).
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val loadingView = ProgressBar(context)
    private val errorView = TextView(context).apply {
        text = "加载失败，点击重试"
        setTextColor(Color.GRAY)
        gravity = Gravity.CENTER
    }
    private var onRetry: (() -> Unit)? = null

    init {
        errorView.setOnClickListener {
            showLoading()
            onRetry?.invoke()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after the XML children so they draw above them; this runs only when the layout is
        // inflated.
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showContent()
    }

    fun setOnRetryListener(listener: () -> Unit) {
        onRetry = listener
    }

    fun showLoading() = show(loadingView)

    fun showError() = show(errorView)

    fun showContent() = show(null)

    private fun show(stateView: View?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val isState = child === loadingView || child === errorView
            // While a state view shows, content becomes INVISIBLE rather than GONE, so it keeps
            // its size and layout.
            child.visibility = when {
                stateView == null -> if (isState) GONE else VISIBLE
                child === stateView -> VISIBLE
                else -> if (isState) GONE else INVISIBLE
            }
        }
    }
}
