package com.solnevik.socialize.share

import com.umeng.socialize.media.UMMin

/**
 * A WeChat mini program card: the program ([setUserName]), the page in it ([setPath]), and the
 * web page ([url]) that older WeChat versions open instead.
 */
class ShareMiniProgram(private val url: String) : ShareMedia() {
    private var title: String? = null
    private var description: String? = null
    private var path: String? = null
    private var userName: String? = null
    private var thumb: ShareImage? = null

    fun setTitle(title: String?) = apply { this.title = title }
    fun setDescription(description: String?) = apply { this.description = description }
    fun setPath(path: String?) = apply { this.path = path }
    fun setUserName(userName: String?) = apply { this.userName = userName }
    fun setThumb(thumb: ShareImage) = apply { this.thumb = thumb }

    override fun toUmeng(): UMMin = UMMin(url).apply {
        setTitle(title)
        setDescription(description)
        setPath(path)
        setUserName(userName)
        thumb?.let { setThumb(it.toUmeng()) }
    }
}
