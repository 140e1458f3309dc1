package com.solnevik.senior.bean

/**
 * An album template of api/Post/Albums.
 */
class MovieTemplateBean(var id: String = "", var name: String = "", var thumbnail: String = "")
