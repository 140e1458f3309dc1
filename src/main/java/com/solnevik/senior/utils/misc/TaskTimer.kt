/*
 * Measures wall-clock time since construction and logs it in seconds under the tag TaskTime.
 * startTime is never reset, so every call reports the total since creation.
 */
package com.solnevik.senior.utils.misc

import android.util.Log

class TaskTimer {
    /**
     * 以秒为单位进行打印
     * 根据自身需要调整该值请仿照此式，1000.00f为1秒
     */
    private val msPerSecond = 1000.00f

    /***
     * 本次计时的开始时间，单位毫秒
     */
    private var startTime: Long = System.currentTimeMillis()

    fun getMsPerSecond(): Float {
        return msPerSecond
    }

    fun logElapsed(name: String) {
        // Dividing milliseconds by 1000 gives seconds, so 1500 ms logs as 1.500000.
        val elapsedTime = (System.currentTimeMillis() - startTime) / msPerSecond
        val msg = String.format("方法: %-20s 耗时 %2.6f second\n", name, elapsedTime)
        Log.e("TaskTime", msg)
    }

}
