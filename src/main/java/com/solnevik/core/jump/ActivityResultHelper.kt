/*
 * Starts activities for a result from a FragmentActivity by handing each request to a TempFragment
 * kept in that activity under the tag "TempFragment". An existing one is reused; otherwise one is
 * added during construction, and results return through each call's callback.
 */
package com.solnevik.core.jump

import android.content.ComponentName
import android.content.Intent

import androidx.fragment.app.FragmentActivity

/**
 * activity 的跳转覆盖
 * @property activity FragmentActivity
 * @property fragment TempFragment
 */
class ActivityResultHelper(activity: FragmentActivity) {


    private var activity: FragmentActivity = activity


    internal var fragment: TempFragment? = null

    init {
        ensureFragment(activity)
    }

    private fun ensureFragment(act: FragmentActivity) {
        fragment = findFragment(act) ?: TempFragment().also {
            act.supportFragmentManager.beginTransaction()
                .add(it, "TempFragment").commitAllowingStateLoss()
            // Running pending transactions at once attaches the new fragment before the first
            // start call reaches it.
            act.supportFragmentManager.executePendingTransactions()
        }
    }

    private fun findFragment(act: FragmentActivity) =
        act.supportFragmentManager.findFragmentByTag("TempFragment") as TempFragment?

    fun startForResult(intent: Intent, onResult: (resCode: Int, data: Intent?) -> Unit) {
        fragment!!.startForResult(intent, onResult)
    }

    fun startActivityForResult(
        clz: Class<out Any>,
        onResult: (resCode: Int, data: Intent?) -> Unit
    ) {
        val intent = Intent()
        // The component pairs the activity's package name with the given class, making an explicit
        // intent.
        intent.component = ComponentName(activity, clz)
        fragment!!.startForResult(intent, onResult)
    }

    fun startIntentForResult(
        intent: Intent,
        onResult: (resCode: Int, data: Intent?) -> Unit
    ) {
        fragment!!.startIntentForResult(intent, onResult)
    }
}
