package com.solnevik.senior.bean

/**
 * A comment someone left on one of my posts (api/post/user/unreadcomment); commentType 0 text,
 * 1 voice.
 */
class Comment(
    var id: String = "",
    var postId: String = "",
    var postType: Int = 0,
    var commentType: Int = 0,
    var commentUserId: String = "",
    var commentUserNickname: String = "",
    var commentUserAvatar: String = "",
    /** The author of the post. */
    var nickname: String = "",
    /** The text of the post. */
    var textContent: String = "",
    /** The text of a text comment. */
    var content: String = "",
    var createTime: String = "",
    var preview: String = "",
    var mediaContent: MutableList<MediaContentBean> = ArrayList(),
    var postMediaContent: MutableList<String> = ArrayList()
) {
    /** Local: its voice is playing. */
    @JvmField
    var isPlaying: Boolean = false

    class MediaContentBean(var url: String = "", var length: Int = 0)
}
