package com.solnevik.coolktx

object StringListUtils {
    /** Joins the strings into one JSON array text, which the receiving page parses; "" for null. */
    fun join(list: List<String>?): String = if (list == null) "" else gson.toJson(list)
}
