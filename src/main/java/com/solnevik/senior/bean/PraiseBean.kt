package com.solnevik.senior.bean

/**
 * The body of a like, flower or text comment on a post (api/post/praise, api/Post/Triple,
 * api/post/comment).
 */
class PraiseBean(
    var nickname: String? = null,
    var avatar: String? = null,
    var postId: String? = null,
    var postUserId: String? = null,
    var userId: String? = null,
    /** The comment text. */
    var content: String? = null
)
