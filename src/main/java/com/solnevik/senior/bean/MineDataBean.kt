package com.solnevik.senior.bean

/**
 * One of my posts as the mine list shows it (api/post/user/list).
 */
class MineDataBean(
    var id: String = "",
    var postType: Int = 0,
    var textContent: String = "",
    var mediaContent: List<String>? = null,
    var createTime: String = "",
    var praised: Long = 0,
    var commented: Long = 0,
    var viewed: Long = 0
) {
    @JvmField
    var isPraised: Boolean = false

    /** Local: play the like animation on the next bind. */
    var needFavoriteAnim: Boolean = false
}
