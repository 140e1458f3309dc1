package com.solnevik.senior.bean

/**
 * A page of a post's voice comments (api/Post/Audio). [selected] is the comment where this device
 * stopped listening.
 */
class AudioCommentBean(
    var audios: MutableList<AudiosBean> = ArrayList(),
    var selected: String = "",
    var hasNext: Boolean = false,
    var hasPre: Boolean = false
) {
    val isHasNext: Boolean
        get() = hasNext

    val isHasPre: Boolean
        get() = hasPre

    class AudiosBean(
        var id: String = "",
        var userId: String = "",
        var nickname: String = "",
        var avatar: String = "",
        var mediaContent: MutableList<MediaContentBean> = ArrayList()
    ) {
        @JvmField
        var isPlaying: Boolean = false

        /** Local: the row chosen for playing. */
        @JvmField
        var selected: Boolean = false

        var isSelected: Boolean
            get() = selected
            set(value) {
                selected = value
            }

        /** Local: the row shows the playing marks. */
        @JvmField
        var showPoints: Boolean = false

        var isShowPoints: Boolean
            get() = showPoints
            set(value) {
                showPoints = value
            }

        /** url of the audio file and its length in seconds. */
        class MediaContentBean(var url: String = "", var length: Int = 0)
    }
}
