package com.solnevik.senior.bean

/**
 * The following feed (api/post/focususerpost): the posts of the users I follow, whether I follow
 * anyone, and recommended users.
 */
class FocusPostBean(
    var hasFocus: Boolean = false,
    var posts: MutableList<Post>? = ArrayList(),
    var recUsers: ArrayList<RecUser> = ArrayList(),
    /** Whether another page of recommended users exists. */
    var hasNext: Boolean = false
) {
    class RecUser(
        var userId: String = "",
        var nickname: String = "",
        var avatar: String = "",
        var signature: String = "",
        var focusState: Int = 0
    ) {
        @JvmField
        var isRec: Boolean = false

        /** Local: its row in the list. */
        var position: Int = 0
    }
}
