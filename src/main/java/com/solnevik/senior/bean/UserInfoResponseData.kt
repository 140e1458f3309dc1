package com.solnevik.senior.bean

/**
 * My profile (api/user/profile), read and saved whole. sex 0 female, 1 male; birth "yyyy-MM-dd".
 */
class UserInfoResponseData(
    var userId: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var background: String = "",
    var sex: Int = 0,
    var birth: String = "",
    var signature: String = "",
    var location: String = "",
    var hobby: List<String>? = ArrayList()
)
