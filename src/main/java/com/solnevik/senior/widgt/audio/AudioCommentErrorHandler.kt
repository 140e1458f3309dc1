/*
 * Handles a failed comment fetch: on the main thread it resets the view state and shows the error
 * message as a toast.
 */
package com.solnevik.senior.widgt.audio

import com.solnevik.senior.base.App
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AudioCommentErrorHandler(
    private val view: AudioCommentView
) : (String) -> Unit {
    override fun invoke(it: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // With exactly one adapter item the state becomes 1; any other count gives 3.
            view.viewState = if (view.adapter.data.size != 1) 3 else 1
            ToastUtil.show(App.getContext(), it)
        }
    }
}
