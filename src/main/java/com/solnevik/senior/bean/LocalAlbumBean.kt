package com.solnevik.senior.bean

/**
 * Photos of one day that make a suggested local album.
 */
class LocalAlbumBean(var time: Long = 0, var data: MutableList<String> = ArrayList())
