/*
 * Both forms forward to ToastUtil.show; the second takes a nullable context.
 */
package com.solnevik.coolktx

import android.content.Context
import com.solnevik.util.ToastUtil

fun Context.toastText(text: CharSequence?) = ToastUtil.show(this, text)

@JvmName("toastTextIn")
fun toastText(context: Context?, text: CharSequence?) = ToastUtil.show(context, text)
