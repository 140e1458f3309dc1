package com.solnevik.senior.bean

/**
 * A topic (api/topic): title, cover, views; isH5 topics open their web page. supportState 0 plain,
 * otherwise a flagged (activity) topic.
 */
class HomeTopicListBean(
    var id: String = "",
    var topic: String = "",
    var image1: String = "",
    var viewed: Long = 0,
    var sort: Int = 0,
    var supportState: Int = 0
) {
    @JvmField
    var isH5: Boolean = false

    @JvmField
    var isHot: Boolean = false

    @JvmField
    var isTop: Boolean = false
}
