/*
 * Function object that receives an exception and does nothing with it.
 */
package com.solnevik.senior.widgt.audio

internal class IgnoreErrorHandler{

    companion object : (Exception) -> Unit {
        override fun invoke(p1: Exception) {

        }
    }
}
