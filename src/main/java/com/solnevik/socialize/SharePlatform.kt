package com.solnevik.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The places a share or a sign-in can go to, each with the package of the app that must be
 * installed for it.
 */
enum class SharePlatform(val packageName: String, internal val media: SHARE_MEDIA) {
    WEIXIN("com.tencent.mm", SHARE_MEDIA.WEIXIN),
    WEIXIN_CIRCLE("com.tencent.mm", SHARE_MEDIA.WEIXIN_CIRCLE),
    QQ("com.tencent.mobileqq", SHARE_MEDIA.QQ)
}
