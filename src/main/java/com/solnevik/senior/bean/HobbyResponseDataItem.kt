package com.solnevik.senior.bean

/**
 * An interest of api/user/hobby; select is local.
 */
class HobbyResponseDataItem(var hobby: String = "", var image: String = "") {
    var select: Boolean = false
}
