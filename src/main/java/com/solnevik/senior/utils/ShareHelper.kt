/*
 * Shares content to WeChat or QQ, mostly through a ShareBuilder wrapper and in a few cases through
 * Umeng's ShareAction directly. share2 is the entry point for posts: it checks that the target app
 * is installed, then routes by post type and platform. A post can go out as a raw image or emoji,
 * as a mini program card, or through shareDynamic as a web page link with an optional thumbnail.
 * buildShareText supplies the card text, taken either from the post body or from per-type text in
 * the app configuration. shareMiniProgram is a separate entry for sharing any mini program page.
 */
package com.solnevik.senior.utils

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMEmoji
import com.umeng.socialize.media.UMImage
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.Post
import com.solnevik.socialize.SharePlatform
import com.solnevik.socialize.share.ShareBuilder
import com.solnevik.socialize.share.ShareImage
import com.solnevik.socialize.share.ShareListener
import com.solnevik.socialize.share.ShareMiniProgram
import com.solnevik.socialize.share.ShareWebPage
import com.solnevik.util.ToastUtil
import java.io.File

object ShareHelper {
    /**
     * Sends a WeChat mini program card for the given page path with a fixed landing page URL. The
     * thumbnail is loaded from coverImage through the application context, and desc defaults to
     * the share_desc string.
     */
    fun shareMiniProgram(context: FragmentActivity, path: String, title: String?, coverImage: String, desc: String = App.instance().resources.getString(R.string.share_desc), listener: ShareListener? = null) {
        ShareBuilder(context)
                .platform(SharePlatform.WEIXIN)
                .withMedia(
                    ShareMiniProgram("https://community.example/landing_page/landing_1.html")
                            .setDescription(desc)
                            .setTitle(title)
                            .setPath(path)
                            .setUserName("YOUR_MINI_PROGRAM_ID")
                            .setThumb(ShareImage(App.instance(), coverImage))
                ).apply {
                    // The listener is attached only when one is supplied; otherwise none is set on
                    // the builder.
                    listener?.apply {
                        setListener(listener)
                    }
                }
                .share()
    }


    /**
     * Shares a post as a web page link. The title is always the share_desc string and the
     * description is the text from buildShareText, so a post type with no thumbnail still gets a
     * card with text.
     */
    private fun shareDynamic(context: FragmentActivity, type: SharePlatform, post: Post, entity: AppConfigEntity?, listener: ShareListener?) {

        var h5Url = "https://community.example/h5/dynamic-detail.html?id=${post.id}"
        // Type 10 links to the topic page by topicId instead of the post detail page by id.
        if (post.postType == 10){
            h5Url = "https://community.example/h5/topic.html?id=${post.topicId}"
        }

        // 构建缩略图
        val icon: ShareImage? = when {
            // Thumbnail by postType: 0 and 2 use the first media entry, if any, as an image URL.
            // 4 and 1 use preview, or else the first media URL with the ?vframe/jpg/offset/0
            // suffix. Any other type is shared without a thumbnail.
            post.postType == 0
                    && !post.mediaContent.isNullOrEmpty() -> {
                ShareImage(
                        App.instance(),
                        post.mediaContent[0] as String
                )
            }
            post.postType == 2
                    && !post.mediaContent.isNullOrEmpty() -> {
                ShareImage(
                        App.instance(),
                        post.mediaContent[0] as String
                )
            }
            // Because of the parentheses, type 4 always takes this branch, even with empty media,
            // while type 1 needs at least one media entry.
            post.postType == 4 || (post.postType == 1
                    && !post.mediaContent.isNullOrEmpty()) -> {
                ShareImage(
                        App.instance(),
                        if (post.preview.isEmpty()) "${post.mediaContent[0]}?vframe/jpg/offset/0"
                        else post.preview
                )
            }
            else -> null
        }
        val text = buildShareText(post.textContent, entity, post.postType)
        val des = App.instance().resources.getString(R.string.share_desc)

        ShareBuilder(context)
                .platform(type)
                .withMedia(ShareWebPage(h5Url).apply {
                    icon?.let { setThumb(it) }
                    setDescription(text)
                    setTitle(des)
                })
                .apply {
                    listener?.let { setListener(it) }
                }
                .share()
    }

    /**
     * Entry point for sharing a post. Only WeChat and QQ are checked for installation first; if
     * the app is missing, a toast is shown and nothing is shared. The listener is passed on only
     * in the final shareDynamic branch, so the type 3 and type 4 WeChat paths share without it.
     */
    fun share2(context: FragmentActivity, type: SharePlatform, post: Post, entity: AppConfigEntity?, listener: ShareListener?) {

        if (type == SharePlatform.WEIXIN && !isWeChatInstalled(context)) {
            ToastUtil.show(context, "微信还未安装")
            return
        }
        if (type == SharePlatform.QQ && !isQqInstalled(context)) {
            ToastUtil.show(context, "QQ还未安装")
            return
        }

        // Type 3 on WeChat: a first entry starting with http is shared as an image URL. Anything
        // else is read as a local file path and sent as an emoji through Umeng directly. An empty
        // media list shares nothing and shows no message.
        if (post.postType == 3 && type == SharePlatform.WEIXIN) {
            if (post.mediaContent.isNotEmpty()) {
                if ((post.mediaContent[0] as String).startsWith("http")) {
                    ShareBuilder(context)
                            .platform(type)
                            .withMedia(
                                    ShareImage(
                                            context,
                                            post.mediaContent[0] as String
                                    )
                            ).share()
                } else {
                    ShareAction(context)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(
                                    UMEmoji(
                                            context,
                                            File(post.mediaContent[0] as String)
                                    )
                            ).share()
                }
            }
        } else if (post.postType == 3 && type == SharePlatform.QQ) {
            // For QQ the same http test chooses between a URL image and a local file image, which
            // is sent through Umeng's ShareAction.
            var image = if ((post.mediaContent[0] as String).startsWith("http")) {
                UMImage(context, post.mediaContent[0] as String)
            } else UMImage(context, File(post.mediaContent[0] as String))

            ShareAction(context)
                    .withMedia(image)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .share()
        } else if (post.postType == 4 && type == SharePlatform.WEIXIN) {
            // The configured video share type picks the format. "mini" sends a mini program card
            // for the detail page of this post id; any other value, or missing config, falls back
            // to a web page share without the listener.
            val videoType = entity?.videoShare?.type
            if ("mini" == videoType) {
                ShareBuilder(context).platform(SharePlatform.WEIXIN)
                        .withMedia(ShareMiniProgram("https://community.example/landing_page/landing_1.html")
                                .setDescription(App.instance().resources.getString(R.string.share_desc))
                                .setTitle(buildShareText(post.textContent, entity, post.postType))
                                .setPath("/pages/detail/index?id=${post.id}")
                                .setUserName("YOUR_MINI_PROGRAM_ID")
                                .setThumb(ShareImage(App.instance(),
                                        if (post.preview.isNullOrEmpty()) {
                                            "${post.mediaContent[0]}?vframe/jpg/offset/0"
                                        } else post.preview)))
                        .share()
            } else shareDynamic(context, type, post, entity, null)
        } else {
            shareDynamic(context, type, post, entity, listener)
        }
    }

    /**
     * Scans the full installed package list for an exact package name match. Returns false when
     * the package manager is null or the list is null or empty. isQqInstalled below does the same
     * for the QQ package.
     */
    @SuppressLint("PackageManagerGetSignatures")
    fun isWeChatInstalled(context: Context): Boolean {
        //获取包管理器
        val pckManager = context.packageManager
        //获取已经安装的所有包的信息
        if (pckManager != null) {
            val pckList = pckManager.getInstalledPackages(0)
            if (pckList != null && pckList.isNotEmpty()) {
                for (pn in pckList) {
                    if ("com.tencent.mm" == pn.packageName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun isQqInstalled(context: Context): Boolean {
        //获取包管理器
        val pckManager = context.packageManager
        //获取已经安装的所有包的信息
        if (pckManager != null) {
            val pckList = pckManager.getInstalledPackages(0)
            if (pckList != null && pckList.isNotEmpty()) {
                for (pn in pckList) {
                    if ("com.tencent.mobileqq" == pn.packageName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Picks the share text. Without wxRepost config, the post text is cut to its first 24
     * characters: a 30 character text keeps characters 0 to 23, a 10 character text is returned
     * whole, and null or blank text gives the fixed default phrase. With config, the post text is
     * ignored; the content of the first entry whose postType equals type is used, or else the
     * default phrase.
     */
    private fun buildShareText(text: String?, entity: AppConfigEntity?, type: Int): String {
        var result = "有温度的网上生活家园"
        if (entity?.wxRepost.isNullOrEmpty()) {
            if (text.isNullOrBlank()) return result
            result = if (text.length > 24) text.substring(0, 24) else text
            return result
        } else {

            if (entity?.wxRepost.isNullOrEmpty()) return result
            val shareText =
                    entity?.wxRepost?.filter { it.postType == type }
            return if (!shareText.isNullOrEmpty()) {
                shareText[0].content
            } else result
        }

    }


}
