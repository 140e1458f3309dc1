/*
 * Requests one page of audio comments around commentId for the view's data id. It passes the
 * device id, the user id and the current paging flags, then routes the result to the success and
 * error handlers.
 */
package com.solnevik.senior.widgt.audio

import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.CommonUtils
import com.solnevik.senior.utils.UserSession

/**
 * 上一页下一页 同方法
 *
 * @param type Int 0 下一页 1 上一页
 */
internal fun AudioCommentView.fetchAudioComments(commentId: String, type: Int) {
    val response = ApiClient.getApi().getAudioComment(
        data?.id!!,
        commentId,
        type,
        CommonUtils.getDeviceId(),
        UserSession.getInstance().getUserId(),
        hasNext,
        hasPre
    )
    ApiClient.handleResponse(
        response,
        AudioCommentSuccessHandler(this, type),
        AudioCommentErrorHandler(this)
    )
}
