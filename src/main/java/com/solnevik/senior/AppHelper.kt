/*
 * Holds app-wide constants (retry limit, post status codes, cache lifetime, page links, folder
 * names, ID prefixes and action names) plus two display helpers: one shortens a timestamp by
 * hiding the current year, the other picks a Chinese label for a post from its type and whether it
 * has text.
 */
package com.solnevik.senior

import com.solnevik.senior.bean.Post
import com.solnevik.senior.utils.DateUtils

object AppHelper {
    const val maxRetryCount = 10
    const val statusDraft = 0
    const val statusPublished = 1
    /**
     * Shares the value 1 with statusPublished.
     */
    const val statusDefault = 1
    const val cacheExpireDays = 29L //图片和视频缓存的有效期
    const val inviteUrl = "https://community.example/h5/invite.html?"
    const val landingPageUrl = "https://community.example/landing_page/landing_1.html"
    const val wechatPullFailed = "wechat_pull_failed"

    const val loginAction = "login" //通知登录
    const val logoutAction = "logout"
    const val topicUrl = "https://community.example/h5/topic.html?"
    const val forceInsertPostAction = "force_insert_post"
    const val aeFolderName = "aeFolder"
    const val aeZipFolderName = "aeZipFolder"
    const val videoCacheDirName = ".lansongSDKVideoCache"
    const val psPrefix = "PS"
    const val msPrefix = "MS"

    const val publishSuccessAction = "publish_success"
    const val focusPraiseDoneAction = "focus_praise_done"
    const val goTaskAction = "go_task"
    const val publishSuccessGoSquareAction = "publish_sucess_go_square"

    const val toVoiceCommentAction = "to_voice_comment"
    const val postDeleteAction = "post_delete"

    const val finishSettingAction = "finish_setting"
    const val albumPauseStartAction = "album_pause_start"

    const val homeNewTabStateAction = "home_new_tab_state"
    const val userCancelPublishAction = "user_cancel_publish"

    /**
     * 格式化展示时间
     * 1、当显示的时间是 今年，只显示【月-日】格式，不显示【年】，比如显示【11-05 16:56】
     * 2、当显示的时间不是 今年，就显示【年-月-日】完整格式，比如显示【2018-11-05 16:56】
     */
    fun formatDisplayTime(time: String, format: String = "yyyy-MM-dd HH:mm"): String {
        // Empty input and the literal 今天 are returned unchanged, before any parsing is tried.
        if (time.isEmpty()) return ""
        if ("今天" == time) return "今天"
        // The current year as text, compared below with the first four characters of the formatted
        // time.
        val year = DateUtils.formatNow("yyyy")
        val formatTime = DateUtils.format(DateUtils.parse(time),format)
        // Assumes format starts with a four-digit year and one separator, as the default does;
        // substring(5) then skips both, so the default pattern yields month-day and time.
        val dataEnd =formatTime.substring(0,4)
        return if (year == dataEnd) {
            formatTime.substring(5) // 去掉年份,只显示月日
        } else {
            formatTime
        }
    }

    /**
     * Type codes 0 to 4 each map to a base label, with 文 appended when textContent is neither null
     * nor empty; for example, type 2 with text gives 影集文, and any other code gives an empty
     * string.
     */
    fun postTypeLabel(post: Post):String{
        return when(post.postType){
            0 -> {//common post
                (if (post.textContent.isNullOrEmpty()) "图" else "图文")
            }
            1 -> { // video
                (if (post.textContent.isNullOrEmpty()) "视频" else "视频文")
            }
            2 -> { // album
                (if (post.textContent.isNullOrEmpty()) "影集" else "影集文")
            }
            3 -> { // sticker
                (if (post.textContent.isNullOrEmpty()) "表情" else "表情文")
            }
            4 -> {
                (if (post.textContent.isNullOrEmpty()) "合成视频" else "合成视频文")
            }
            else -> ""
        }
    }
}
