package com.solnevik.senior.bean

/**
 * A page of templates (tmpl/api/Template, Waterfall, Search): items of [ItemsBean.type] 9 are
 * templates; the other types route through TemplateType with the keys of [ItemsBean.DataBean].
 */
class HomePublishWaterFallBean(
    var hasNext: Boolean = false,
    var items: MutableList<ItemsBean> = ArrayList(),
    /** Local: the category the page was asked for. */
    var category: String = ""
) {
    /** type -5 is the local "nothing found" row. */
    class ItemsBean(
        var picture: PictureBean = PictureBean(),
        var type: Int = 0,
        var data: DataBean? = null
    ) {
        @JvmField
        var isRec: Boolean = false

        /** The cover: image url, title and size. */
        class PictureBean(var url: String = "", var name: String = "", var width: Int = 0, var height: Int = 0)

        /**
         * A template (templateType 0 album, 1 GIF, 2 video; material is its folder or zip url) and
         * the targets of the other item types (postId/postType, topicId, url/h5Title).
         */
        class DataBean(
            var id: String = "",
            var code: String = "",
            var name: String = "",
            var material: String = "",
            var thumbnail: String = "",
            /** The preview video of the template. */
            var preview: String = "",
            var templateType: Int = 0,
            var hasMusic: Boolean = false,
            var makable: Boolean = false,
            var assetsCount: Int = 0,
            var avatar: String = "",
            var nickname: String = "",
            var postId: String = "",
            var postType: Int = 0,
            var topicId: String = "",
            var url: String = "",
            var h5Title: String = ""
        ) {
            @JvmField
            var isVip: Boolean = false
        }
    }
}
