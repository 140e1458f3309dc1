package com.solnevik.senior.bean

/**
 * A sticker of api/post/sticker; nothing reads it yet.
 */
class TempBean
