package com.solnevik.senior.bean

/**
 * A user's header (api/post/user/statistic): profile, counters and my follow state towards them.
 */
class UserStatisticBean(
    var userId: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var background: String = "",
    var signature: String = "",
    var sex: Int = 0,
    var fans: Long = 0,
    var attention: Long = 0,
    var praised: Long = 0,
    var commented: Long = 0,
    var focusState: Int = 0
)
