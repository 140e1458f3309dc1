package com.solnevik.socialize.share

import com.umeng.socialize.media.BaseMediaObject

/** Something to share: turned into the Umeng media object when the share starts. */
abstract class ShareMedia {
    internal abstract fun toUmeng(): BaseMediaObject
}
