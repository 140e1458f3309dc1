/*
 * Exception handler that discards the exception and does nothing.
 */
package com.solnevik.senior.widgt.audio

internal object IgnoreExceptionAction : (Exception) -> Unit {
    override fun invoke(it: Exception) {

    }
}
