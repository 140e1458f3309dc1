package com.solnevik.senior.bean

/**
 * The body of a like on a comment (api/post/comment/praise).
 */
class PraiseComment(
    var commentId: String? = null,
    var commentAvatar: String? = null,
    var commentUserId: String? = null,
    var commentNickname: String? = null,
    var commentContent: String? = null,
    var postId: String? = null,
    var avatar: String? = null,
    var userId: String? = null,
    var nickname: String? = null,
    var postUserId: String? = null
)
