package com.solnevik.senior.bean

/**
 * A page of the hot feed (api/Post/Rec) with the two cursors of the next page.
 */
class RecPostBean(
    var index: String = "",
    var second: String = "",
    var posts: MutableList<Post> = ArrayList()
) {
    /** Local: read from the cache. */
    var fromCache: Boolean = false
}
