/*
 * Holds integer codes for post kinds as compile-time constants, and the class itself just carries
 * one such code. Non-negative values name content kinds, and negative values name list states and
 * special rows.
 */
package com.solnevik.senior.bean

class PostType(val type: Int) {
    companion object {
        const val VIDEO = 1
        const val ALBUM = 2
        const val GIF = 3
        const val COMPOSE_VIDEO = 4
        const val RETRANSMISSION = 5   //转发
        const val PUNCH = 6
        const val LOCAL_ALBUM = 7    //本地相册
        const val INVITE = 8   //邀请
        const val AD = 9   //广告
        const val WEB_ACTIVITY = 10
        const val IMAGE_TEXT = 0
        const val UPLOAD_TEMPLATE = 11   //模板

        /**
         * Negative values keep these markers apart from the content kinds above.
         */
        const val POST_NO_MORE = -1
        const val POST_REFRESHED = -2
        const val PERSON_CENTER = -3
        const val MINE_CENTER = -4
        const val EMPTY = -5
        const val MINE_NET_ERROR = -6


    }
}
