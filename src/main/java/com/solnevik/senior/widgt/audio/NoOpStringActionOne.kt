/*
 * String callback that ignores its argument and does nothing.
 */
package com.solnevik.senior.widgt.audio

internal object NoOpStringActionOne : (String) -> Unit {
    override fun invoke(it: String) {

    }
}
