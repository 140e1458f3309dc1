/*
 * A second String callback that likewise ignores its argument.
 */
package com.solnevik.senior.widgt.audio

internal object NoOpStringActionTwo : (String) -> Unit {
    override fun invoke(it: String) {

    }
}
