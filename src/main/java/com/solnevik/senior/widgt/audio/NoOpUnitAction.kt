/*
 * Callback with no arguments whose invocation does nothing.
 */
package com.solnevik.senior.widgt.audio

internal object NoOpUnitAction : () -> Unit {
    override fun invoke() {

    }
}
