/*
 * Records microphone audio as AAC into a given file and reports progress, completion, cancellation
 * and errors to one IRecordStateListener. startRecord configures a MediaRecorder and starts a 100
 * ms Timer whose ticks move onto the main thread to report elapsed seconds and a loudness value.
 * At the 29-second limit a tick stops the recording itself. stopRecord tears down on the main
 * thread and picks the event to send from two flags: isRecordStop, set by cancelRecord, and
 * isRecordCancel, set by the limit tick.
 */
package com.solnevik.senior.widgt.audio

import android.media.MediaRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

class AudioRecordManager(mIRecordStateListener: IRecordStateListener) : IRecordAction {

    private var recordStateListener: IRecordStateListener = mIRecordStateListener
    private var timer: Timer? = null
    private var mediaRecorder: MediaRecorder? = null
    private var audioFile: File? = null
    /**
     * Wall-clock millis taken right after start(); both the progress ticks and stopRecord measure
     * elapsed time from it.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    //控制是否在录音时触发取消事件（点击完成- -》取消录制 -》结束）
    private var isRecordCancel = false

    //控制录音提前终止生效
    private var isRecordStop = false

    private val tag = "AudioRecordManager"

    override fun startRecord(filePath: String) {
        try {
            // Frees any recorder left from an earlier session so only one MediaRecorder holds the
            // microphone, then clears both flags so an earlier cancel or limit cannot suppress
            // this session's report.
            releaseRecorder()
            isRecordCancel = false
            isRecordStop = false
            mediaRecorder = MediaRecorder()
            try {
                audioFile = File(filePath)
                // Parent directories are made first because createNewFile fails when the directory
                // is missing; an IOException is only printed, and the exists check below decides
                // what happens.
                if (!audioFile!!.getParentFile().exists()) {
                    audioFile!!.getParentFile().mkdirs()
                }
                audioFile!!.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // MediaRecorder needs this order: the source, then the output format, then the encoder
            // settings; setting the encoder before the format throws IllegalStateException.
            mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            mediaRecorder!!.setAudioSamplingRate(44100)
            mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder!!.setAudioEncodingBitRate(96000)
            if (audioFile != null) {
                if (audioFile!!.exists()) {
                    mediaRecorder!!.setOutputFile(audioFile!!.getAbsolutePath())
                    // stopRecord clears this listener before tearing down.
                    mediaRecorder?.setOnErrorListener { mediaRecorder, i, i2 ->
                        recordStateListener?.onError2(Throwable("音频录制异常"))
                    }
                    try {
                        mediaRecorder!!.prepare()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    mediaRecorder!!.start()
                    startTime = System.currentTimeMillis()
                    startTimer()
                } else {
                    recordStateListener?.onError2(Throwable("音频文件创建异常"))
                }
            } else {
                recordStateListener?.onError2(Throwable("音频文件创建异常"))
            }
        } catch (e: Throwable) {
            // Any throw during setup, including from start(), ends here, so the caller gets
            // onError2 instead of an exception.
            recordStateListener?.onError2(e)
        }
        // Called after every start attempt, whether it succeeded or not
        recordStateListener?.onStartFailed()
    }

    override fun stopRecord() {
        // Runs on the main thread like every timer tick, so teardown and the flag checks never
        // interleave with a tick's work.
        GlobalScope.launch(Dispatchers.Main) {
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }

            if (mediaRecorder != null) {
                // Detached first so a failure during stop is not reported as a recording error;
                // stop() throws if no data was captured, and catching that lets release still run.
                mediaRecorder!!.setOnErrorListener(null)
                try {
                    mediaRecorder!!.stop()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                mediaRecorder!!.release()
                mediaRecorder = null
            }

            endTime = System.currentTimeMillis()
            // Whole seconds by integer division: 900 ms gives 0, which warns and deletes the file,
            // while 1500 ms gives 1.
            val interval = (endTime - startTime) / 1000
            if (!isRecordStop) {
                // isRecordCancel is set only by the limit tick, which sends its own finish event,
                // so this path reports nothing then.
                if (!isRecordCancel) {
                    if (interval > 0) {
                        recordStateListener?.onRecordFinished(audioFile?.absolutePath, interval)
                    } else {
                        recordStateListener?.onWarning("录音太短了")
                        if ((audioFile != null) && audioFile!!.exists()) {
                            try {
                                audioFile!!.delete()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else {
                // Reached only through cancelRecord; the partial file is deleted after the
                // listener is told.
                recordStateListener?.onRecordCancelled()
                if ((audioFile != null) && audioFile!!.exists()) {
                    try {
                        audioFile!!.delete()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }

    override fun cancelRecord() {
        // Set before stopRecord queues its coroutine, so that coroutine already sees it as true.
        isRecordStop = true
        stopRecord()
    }

    /**
     * 计时器  实时获取音量大小
     * 同时 在这里做录音时长处理 不能超过 待优化
     */
    private fun startTimer() {
        timer = Timer()
        // Ticks on the Timer's own thread, first at once and then every 100 ms.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                GlobalScope.launch(Dispatchers.Main) {
                    val seconds: Long = (System.currentTimeMillis() - startTime) / 1000
                    if (seconds < 30 - 1) {
                        var mDB = 0.0
                        if (mediaRecorder != null) {
                            // maxAmplitude returns the peak since the previous call, so each tick
                            // reads the peak of its own 100 ms window.
                            mDB = (mediaRecorder?.maxAmplitude ?: 0) / 1.0
                        }
                        var mdbInt = 0
                        if (mDB > 1) {
                            // log10 is rounded before multiplying, so values step by 20: a peak of
                            // 1000 gives 3*20 = 60, and 5000 gives 3.7, rounded to 4, so 80.
                            mdbInt = Math.log10(mDB).roundToInt() * 20
                        }
                        recordStateListener?.onProgress(seconds, mdbInt)
                    } else {
                        // Keeps stopRecord from reporting too; it is reported below, after the
                        // queued stop has run, with 29 seconds.
                        isRecordCancel = true
                        stopRecord()
                        GlobalScope.launch(Dispatchers.Main) {
                            recordStateListener?.onRecordFinished(audioFile?.absolutePath, 30 - 1.toLong())
                        }
                    }
                }
            }
        }, 0, 100)
    }

    override fun releaseRecorder() {
        // Works on the caller's thread and touches only the recorder, leaving the timer and flags
        // alone.
        if (null != mediaRecorder) {
            try {
                mediaRecorder!!.stop()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            mediaRecorder!!.release()
            mediaRecorder = null
        }
    }


}
