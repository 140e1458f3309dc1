package com.solnevik.senior.bean

/**
 * The body of a new voice comment (POST api/post/comment, type 1).
 */
class CommentNewBean(
    var avatar: String? = null,
    var nickname: String? = null,
    var postId: String? = null,
    var postUserId: String? = null,
    var userId: String? = null,
    var content: String? = null,
    var type: Int = 1,
    var mediaContent: MutableList<MediaContentBean> = ArrayList()
) {
    class MediaContentBean(var url: String = "", var length: Int = 0)
}
