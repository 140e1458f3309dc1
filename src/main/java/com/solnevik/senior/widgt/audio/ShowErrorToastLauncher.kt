/*
 * Shows an exception's message as a toast on the main dispatcher through the application context;
 * a null message goes to ToastUtil as it is.
 */
package com.solnevik.senior.widgt.audio

import com.solnevik.senior.base.App
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ShowErrorToastLauncher{

    companion object : (Exception) -> Unit {
        override fun invoke(p1: Exception) {
            GlobalScope.launch(Dispatchers.Main) {
                ToastUtil.show(App.getContext(),p1.message)
            }
        }
    }
}
