/*
 * Helpers for posts: one builds a Post prefilled with the current user's id, name and avatar from
 * UserSession, and the other scales a Size while keeping its aspect ratio.
 */
package com.solnevik.senior.utils

import android.util.Size
import com.solnevik.senior.bean.Post

class PostUtils {

    companion object {
        fun buildDefaultPost(): Post {
            val uid = UserSession.UserManager.getInstance().getUserId()
            val userName = UserSession.UserManager.getInstance().getUserName()
            val userAvatar = UserSession.UserManager.getInstance().getUserAvatar()
            return Post(//额外数据初始化，用于ui展示
                userId = uid,
                avatar = userAvatar,
                nickname = userName
            )
        }

        /**
         * The longer side becomes scaleSizeLong, and the other side is scaled in proportion and
         * truncated. For example, 4000x3000 with 1080 gives 1080x810. A square takes the else
         * branch, so 1080 gives 1080x1080.
         */
        fun scaleSize(size: Size, scaleSizeLong: Int): Size {

            val width = size.width
            val height = size.height
            if (width > height) {
                val scaleHeight = (scaleSizeLong * (height / width.toFloat())).toInt()
                return Size(scaleSizeLong, scaleHeight)
            } else {

                val scaleWidth = (scaleSizeLong * (width / height.toFloat())).toInt()

                return Size(scaleWidth, scaleSizeLong)
            }
        }
    }
}
