package com.solnevik.senior.bean

/**
 * A template category (tmpl/api/Category/{type}).
 */
class ModelCategoriesBean(var id: String = "", var name: String = "")
