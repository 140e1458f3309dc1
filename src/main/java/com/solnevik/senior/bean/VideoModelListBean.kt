package com.solnevik.senior.bean

/**
 * A video template of api/post/video.
 */
class VideoModelListBean(
    var id: String = "",
    var name: String = "",
    var thumbnail: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var assetsCount: Int = 0
)
