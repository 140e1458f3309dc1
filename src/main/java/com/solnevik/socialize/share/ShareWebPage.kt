package com.solnevik.socialize.share

import com.umeng.socialize.media.UMWeb

/** A web page card: link, title, description and thumbnail. */
class ShareWebPage(private val url: String) : ShareMedia() {
    private var title: String? = null
    private var description: String? = null
    private var thumb: ShareImage? = null

    fun setTitle(title: String?) = apply { this.title = title }
    fun setDescription(description: String?) = apply { this.description = description }
    fun setThumb(thumb: ShareImage) = apply { this.thumb = thumb }
    fun setThumbImage(thumb: ShareImage) = setThumb(thumb)

    override fun toUmeng(): UMWeb = UMWeb(url).apply {
        setTitle(title)
        setDescription(description)
        thumb?.let { setThumb(it.toUmeng()) }
    }
}
