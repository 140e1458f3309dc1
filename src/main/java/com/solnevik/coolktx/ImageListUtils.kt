package com.solnevik.coolktx

object ImageListUtils {
    /** The image list as a JSON array; "" when there is no list. */
    fun toJson(images: Any?): String = if (images == null) "" else gson.toJson(images)
}
