/*
 * Thin wrappers over android.util.Log that default the tag to TAG, offered both as String
 * extensions and as plain functions.
 */
package com.solnevik.senior.utils

import android.util.Log

const val TAG = "LogKtx"

fun String.logD(tag: String = TAG) {
    Log.d(tag, this)
}


fun logDebug(msg: String,tag:String=TAG){
    Log.d(tag, msg)
}
fun String.logE(tag:String= TAG){
    Log.e(tag, this)
}
fun String.logI(tag:String= TAG){
    Log.i(tag, this)
}
fun String.logV(tag:String= TAG){
    Log.v(tag, this)
}
fun String.logW(tag:String= TAG){
    Log.w(tag, this)
}

/**
 * The same helpers called with the message as a parameter: logD("msg"), logE("msg", "tag").
 */
@JvmName("logDMsg")
fun logD(msg: String, tag: String = TAG) = msg.logD(tag)

@JvmName("logEMsg")
fun logE(msg: String, tag: String = TAG) = msg.logE(tag)

@JvmName("logIMsg")
fun logI(msg: String, tag: String = TAG) = msg.logI(tag)

fun loge(msg: String, tag: String = TAG) = msg.logE(tag)
