/*
 * Suspending helper showing a fixed toast message on the caller's dispatcher.
 */
package com.solnevik.senior.widgt.audio

import com.solnevik.senior.base.App
import com.solnevik.util.ToastUtil

internal suspend fun showVoiceFailToastCoroutine() {
    ToastUtil.show(App.getContext(), "音频传输失败")
}
