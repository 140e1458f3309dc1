/*
 * Gives a brief one-shot vibration to confirm a press; each public method only picks a length in
 * ms.
 */
package com.solnevik.senior.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.solnevik.senior.base.App

/**
 * A short vibration that confirms a press: starting a voice recording, sending a flower.
 */
object FeedbackHelper {
    fun onRecordStart() = vibrate(40L)

    fun onSendFlower() = vibrate(60L)

    private fun vibrate(millis: Long) {
        val vibrator = App.getContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // From API 26 a VibrationEffect at the default amplitude is used; older systems take the
        // plain length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(millis)
        }
    }
}
