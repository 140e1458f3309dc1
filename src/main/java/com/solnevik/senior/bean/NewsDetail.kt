package com.solnevik.senior.bean

/**
 * A news row of the news list.
 */
class NewsDetail(var id: String = "", var title: String = "", var images: List<String>? = null) {
    /** Local: its ad row was loaded. */
    var adisLoad: Boolean = false
}
