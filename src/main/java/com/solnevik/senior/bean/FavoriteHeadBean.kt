package com.solnevik.senior.bean

/**
 * A user who liked a post (GET api/post/praise).
 */
class FavoriteHeadBean(var id: String = "", var userId: String = "", var nickname: String = "", var avatar: String = "")
