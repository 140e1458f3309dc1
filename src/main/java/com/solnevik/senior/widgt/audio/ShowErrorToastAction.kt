/*
 * Exception handler that launches a coroutine on the main dispatcher to show the exception's
 * message as a toast.
 */
package com.solnevik.senior.widgt.audio

import com.solnevik.senior.base.App
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object ShowErrorToastAction : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        GlobalScope.launch(Dispatchers.Main) { ToastUtil.show(App.getContext(), it.message) }
    }
}
