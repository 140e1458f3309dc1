package com.solnevik.coolktx

import com.google.gson.Gson

/** Shared Gson instance. */
val gson: Gson = Gson()

fun Any?.toJson(): String = gson.toJson(this)

/**
 * "" for null, a text as it is, any other value as JSON (the caller hands a media list to a page
 * that parses it as a JSON array).
 */
fun toStringOrEmpty(value: Any?): String = when (value) {
    null -> ""
    is CharSequence -> value.toString()
    else -> gson.toJson(value)
}
