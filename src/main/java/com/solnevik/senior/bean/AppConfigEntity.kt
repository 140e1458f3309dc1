package com.solnevik.senior.bean

/**
 * The app configuration of api/config: the square tabs, the promo activity, the red-bag/gift
 * animations, share texts and complaint types. Cached as JSON (gson) with [outOfDateTime].
 */
class AppConfigEntity(
    /** Local expiry stamp (ms) of the cached copy. */
    var outOfDateTime: Long = 0,
    var tabs: List<TabsBean>? = ArrayList(),
    var activityBean: ActivityBean? = null,
    var wxService: WxServiceBean? = null,
    var videoShare: VideoShareBean? = null,
    var wxRepost: List<WxRepostBean>? = ArrayList(),
    var complainTypes: MutableList<ComplainTypesBean> = ArrayList()
) {
    class TabsBean(var id: Int = 0, var name: String = "", @JvmField var isDefaultX: Boolean = false)

    /** The promo activity: its page id and title, its picture and when it ends ("yyyy-MM-dd HH:mm:ss", GMT+8). */
    class ActivityBean(
        var id: String = "",
        var title: String = "",
        var picture: String = "",
        var width: Int = 0,
        var height: Int = 0,
        var end: String = "",
        @JvmField var isShow: Boolean = false
    )

    class WxServiceBean(var position: List<PositionBean> = ArrayList()) {
        /** type 0 gift rain, 1 red bag (square), 2 red packet (mine). */
        class PositionBean(
            var type: Int = 0,
            var svga: String = "",
            var pciture: String = "",
            var link: String = "",
            var width: Int? = 0,
            var height: Int? = 0
        )
    }

    /** type "mini" shares a composed video as a mini-program card. */
    class VideoShareBean(var type: String = "")

    class WxRepostBean(var postType: Int = 0, var content: String = "")

    /** A complaint reason; item_type 1 is the free-text row. */
    class ComplainTypesBean(var id: Int = 0, var name: String = "", var item_type: Int = 0) {
        @JvmField
        var isSelect: Boolean = false
    }
}
