/*
 * Callback that hands one file path string to its receiver.
 */
package com.solnevik.senior.widgt.audio

interface FilePathCallback {
    fun onFilePath(filePath :String)
}
