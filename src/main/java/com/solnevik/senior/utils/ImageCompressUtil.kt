/*
 * Runs a Luban compression of the image at path and forwards its start, success and error events
 * to the given lambdas. onError and onStart default to doing nothing, and the file passed on
 * success may be null.
 */
package com.solnevik.senior.utils

import android.content.Context
import android.text.TextUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

object ImageCompressUtil {

    fun compress(
        ctx: Context,
        path: String,
        onSucess: (file: File?) -> Unit,
        onError: (e: Throwable) -> Unit = {},
        onStart: () -> Unit = {}
    ) {
        Luban.with(ctx)
            .b(path)
            .a(100)
            .c(ctx.filesDir.absolutePath)
            .a {
                // Returns true only for a non-empty argument.
                return@a !TextUtils.isEmpty(it)
            }
            .a(object : OnCompressListener{
                override fun onSuccess(file: File?) {
                    onSucess(file)
                }

                override fun onError(e: Throwable) {
                    onError.invoke(e)
                }

                override fun onStart() {
                    onStart.invoke()
                }


            })
            .b();
    }
}
