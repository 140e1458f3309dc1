package com.solnevik.senior.bean

/**
 * A like I received (api/post/user/unreadpraise): praiseType 0 on a post, 1 on a comment
 * (commentType 0 text, 1 voice).
 */
class Praise(
    var id: String = "",
    var postId: String = "",
    var postType: Int = 0,
    var praiseType: Int = 0,
    var commentType: Int = 0,
    var praiseUserId: String = "",
    var praiseUserNickname: String = "",
    var praiseUserAvatar: String = "",
    var nickname: String = "",
    var commentUserNickname: String = "",
    var content: String = "",
    var textContent: String = "",
    var preview: String = "",
    var createTime: String = "",
    var topic: String = "",
    var topicId: String = "",
    var mediaContent: List<Comment.MediaContentBean> = ArrayList(),
    var postMediaContent: List<String> = ArrayList()
) {
    /** Local: its voice is playing. */
    @JvmField
    var isPlaying: Boolean = false
}
