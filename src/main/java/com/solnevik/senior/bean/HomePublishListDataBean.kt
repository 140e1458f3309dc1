package com.solnevik.senior.bean

/**
 * The next templates of a type before or after one (tmpl/api/Template/Roll).
 */
class HomePublishListDataBean(
    var hasNext: Boolean = false,
    var items: List<HomePublishWaterFallBean.ItemsBean.DataBean> = ArrayList()
)
