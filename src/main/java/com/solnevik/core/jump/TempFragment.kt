package com.solnevik.core.jump

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Headless fragment that ActivityResultHelper adds to an activity: it starts activities for a
 * result and hands each result to the callback given with its start.
 */
class TempFragment : Fragment() {

    private val callbacks = HashMap<Int, (resCode: Int, data: Intent?) -> Unit>()
    private var nextRequestCode = 1

    fun startForResult(intent: Intent, onResult: (resCode: Int, data: Intent?) -> Unit) {
        val requestCode = nextRequestCode
        // Fragment request codes must fit in 16 bits.
        nextRequestCode = if (nextRequestCode >= 0xFFFF) 1 else nextRequestCode + 1
        callbacks[requestCode] = onResult
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
    }

    fun startIntentForResult(intent: Intent, onResult: (resCode: Int, data: Intent?) -> Unit) {
        startForResult(intent, onResult)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbacks.remove(requestCode)?.invoke(resultCode, data)
    }
}
