package com.solnevik.senior.bean

/**
 * A post's detail (api/post/{id}) as the asking user sees it (isPraised, focusState).
 */
class ItemData(
    var id: String = "",
    var userId: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var postType: Int = 0,
    var textContent: String = "",
    var mediaContent: List<String> = ArrayList(),
    var preview: String = "",
    var createTime: String = "",
    var praised: Long = 0,
    var commented: Long = 0,
    var focusState: Int = 0,
    var supportState: Int = 0,
    var topic: String = "",
    var topicId: String = "",
    var template: String = "",
    var templateId: String = "",
    var hasMusic: Boolean = false,
    var makable: Boolean = false,
    var repostLink: List<String>? = null
) {
    @JvmField
    var isPraised: Boolean = false

    /** The asking user already sent this post a flower (api/Post/Triple). */
    @JvmField
    var isTripled: Boolean = false
    var viewed: Long = 0
    var topicViewed: Long = 0
}
