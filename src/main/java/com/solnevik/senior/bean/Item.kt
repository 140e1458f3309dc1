package com.solnevik.senior.bean

/**
 * An entry of [BaiduNewResponseData.items]: a news article.
 */
class Item(var id: String = "", var title: String = "", var images: List<String>? = null, var detailUrl: String = "")
