package com.solnevik.senior.bean

/**
 * A voice file of a comment: url and length in seconds.
 */
class MediaContent(var url: String = "", var length: Int = 0)
