package com.solnevik.senior.bean

/**
 * An entry of the life helper list (api/life): a titled link with its icon.
 */
class LifeItemData(var id: String = "", var title: String = "", var image: String = "", var url: String = "")
