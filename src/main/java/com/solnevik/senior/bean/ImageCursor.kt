package com.solnevik.senior.bean

/**
 * A photo found in the media store: when it was taken (ms) and its path.
 */
class ImageCursor(var date: Long = 0, var path: String = "")
