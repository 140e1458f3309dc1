package com.solnevik.senior.bean

/**
 * A page of template search results; extra.searchAny is false when nothing matched the name and
 * the items are suggestions.
 */
class SearchTemplateBean(
    var hasNext: Boolean = false,
    var items: MutableList<HomePublishWaterFallBean.ItemsBean> = ArrayList(),
    var extra: ExtraBean = ExtraBean()
) {
    class ExtraBean(var searchAny: Boolean = false)
}
