package com.solnevik.senior.bean

/**
 * A comment of a post (api/post/comment); type 0 text, 1 voice. auditState 2 is rejected.
 */
class CommentBean(
    var id: String = "",
    var postId: String = "",
    var userId: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var content: String = "",
    var type: Int = 0,
    var auditState: Int = 0,
    var praised: Long = 0,
    var createTime: String = "",
    var mediaContent: MutableList<MediaContent> = ArrayList()
) {
    @JvmField
    var isPraised: Boolean = false

    /** Local: its voice is playing. */
    @JvmField
    var isPlaying: Boolean = false
}
