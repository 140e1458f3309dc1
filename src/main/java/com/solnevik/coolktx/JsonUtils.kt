/*
 * Object wrapper over the shared gson instance.
 */
package com.solnevik.coolktx

object JsonUtils {
    fun toJson(value: Any?): String = gson.toJson(value)
}
