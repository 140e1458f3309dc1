package com.solnevik.senior.bean

/**
 * My unread likes and comments (api/post/user/unread).
 */
class UnReadNumberBean(var unreadFavorite: Int = 0, var unreadComment: Int = 0)
