package com.solnevik.senior.widgt.audio

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.solnevik.senior.R

/**
 * The overlay shown while a voice comment is recorded: the input level, the seconds so far, and
 * whether releasing the finger now sends or cancels.
 */
class VoiceRecordDialog(context: Context) : Dialog(context, R.style.CenterDialogStyle) {

    private var cancelState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.voice_record_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        showHint()
    }

    fun setCancelState(cancel: Boolean) {
        cancelState = cancel
        showHint()
    }

    /** volume as AudioRecordManager reports it (20 per decade of amplitude), seconds recorded. */
    fun update(volume: Int, seconds: Long) {
        findViewById<VerticalVolumeView>(R.id.voice_record_volume)?.setCurrent(volume)
        findViewById<TextView>(R.id.voice_record_time)?.text = "$seconds″"
    }

    fun updateVolume(volume: Int, seconds: Long) = update(volume, seconds)

    private fun showHint() {
        findViewById<TextView>(R.id.voice_record_hint)?.text = if (cancelState) "松开取消" else "上滑取消"
    }
}
