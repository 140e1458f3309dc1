/*
 * Carries one news feed response whose items list may be null, with integer codes labelling news,
 * ad, error and refresh kinds.
 */
package com.solnevik.senior.bean

data class BaiduNewResponseData(
    var ads: List<Any>,
    var baiduid: String,
    var baseResponse: BaseResponse,
    var bizCode: Any,
    var contentInfo: Any,
    var items: List<Item>?

) {

    companion object {
        const val ERROR = 2
        const val NEWS_TYPE = 0
        const val AD_TYPE = 1
        const val REFRESH = 3
    }
}
