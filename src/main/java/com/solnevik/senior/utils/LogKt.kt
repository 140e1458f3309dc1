package com.solnevik.senior.utils

import android.util.Log

/**
 * Default tag for every helper below. Pass tag to override it.
 */
const val TAG = "LogKtx"

fun String.logD(tag: String = TAG) {
    Log.d(tag, this)
}


/**
 * Same as logD, but takes the message as a parameter.
 */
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
