package com.solnevik.senior.bean

/**
 * What the detail page changed on a post, for the list that opened it; null means unchanged.
 */
class ChangePostStatusBean {
    var commnetNo: Long? = null
    var favoriteNu: Long? = null
    var delete: Boolean? = null
    var favorite: Boolean? = null
    var focus: Boolean? = null

    val isDelete: Boolean?
        get() = delete

    val isFavorite: Boolean?
        get() = favorite

    val isFocus: Boolean?
        get() = focus
}
