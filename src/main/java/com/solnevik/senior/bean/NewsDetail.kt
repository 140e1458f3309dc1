package com.solnevik.senior.bean

/**
 * A news row of the news list.
 */
class NewsDetail(var id: String = "", var title: String = "", var images: List<String>? = null) {
    /** Local: its ad row was loaded. */
    var adisLoad: Boolean = false

    /** The row kind: BaiduNewResponseData.NEWS_TYPE, AD_TYPE, ERROR or REFRESH. */
    var itemType: Int = 0

    var detailUrl: String = ""
}
