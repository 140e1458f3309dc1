package com.solnevik.core.jump

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** Starts an activity from the given activity and delivers its result to a callback. */
class JumpHelper(activity: FragmentActivity) {

    private val helper = ActivityResultHelper(activity)

    fun startForResult(intent: Intent, onResult: (resCode: Int, data: Intent?) -> Unit) {
        helper.startForResult(intent, onResult)
    }
}
