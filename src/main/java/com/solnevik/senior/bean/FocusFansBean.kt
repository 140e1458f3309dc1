package com.solnevik.senior.bean

/**
 * A followed user or a fan (api/user/focus, api/user/fans); state is my follow state towards them
 * (0 none, 1 following, 2 mutual).
 */
class FocusFansBean(
    var userId: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var signature: String = "",
    var state: Int = 0
)
