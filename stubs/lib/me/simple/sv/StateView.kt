// Stand-in for StateView (me.simple.sv), which no registry serves. A StateView wraps a content view:
// b() shows the registered state's layout in the content's place (same parent, index and layout
// params; the content is made invisible), a() shows the content again. Built with
// StateView.l.a() / StateView.a() (builder), .a(state), then .a(contentView). Short names as
// callers use them.
package me.simple.sv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class StateView private constructor(private val content: View?, private val state: b?) {
    private var stateView: View? = null

    class Builder internal constructor() {
        private var state: b? = null

        fun a(state: b): Builder {
            this.state = state
            return this
        }

        fun a(content: View?): StateView = StateView(content, state)
    }

    companion object l {
        fun a(): Builder = Builder()
    }

    /** Shows the content. */
    fun a() {
        stateView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        stateView = null
        content?.visibility = View.VISIBLE
    }

    /** Shows the state in the content's place. */
    fun b() {
        val content = content ?: return
        val layout = state?.b() ?: return
        val parent = content.parent as? ViewGroup ?: return
        if (stateView == null) {
            val view = LayoutInflater.from(content.context).inflate(layout, parent, false)
            parent.addView(view, parent.indexOfChild(content) + 1, copyOf(content.layoutParams))
            stateView = view
        }
        content.visibility = View.INVISIBLE
    }

    /** A copy of the content's layout params (its class's copy constructor), so both views keep their own. */
    private fun copyOf(params: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        try {
            params.javaClass.getConstructor(params.javaClass).newInstance(params)
        } catch (e: ReflectiveOperationException) {
            ViewGroup.LayoutParams(params)
        }
}
