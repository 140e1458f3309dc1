package com.solnevik.senior.utils

import com.solnevik.senior.bean.Post

/**
 * A new local post carrying the current user's id, name and avatar (PostUtils.buildDefaultPost).
 */
object PostCreator {
    fun create(): Post = PostUtils.buildDefaultPost()
}
