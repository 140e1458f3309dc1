package com.solnevik.senior.bean

/**
 * The layout of the publish tab (tmpl/api/Template/Layout): its category menus.
 */
class PublishModelPageBean(var menus: List<MenusBean> = ArrayList()) {
    class MenusBean(var id: String = "", var name: String = "")
}
