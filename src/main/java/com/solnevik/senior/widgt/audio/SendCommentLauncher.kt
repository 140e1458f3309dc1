/*
 * Shows the given text as a toast through the application context, launched on the main dispatcher
 * in GlobalScope so callers on any thread can use it.
 */
package com.solnevik.senior.widgt.audio

import com.solnevik.senior.base.App
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SendCommentLauncher{

    companion object : (String) -> Unit {
        override fun invoke(p1: String) {
            GlobalScope.launch(Dispatchers.Main) {
                ToastUtil.show(App.getContext(),p1)
            }
        }
    }
}
