/*
 * Reads a named field from an object by reflection. It checks each class from the runtime class up
 * to, but not including, Any, and returns the first match. It returns null for a null object, an
 * empty name, or no match.
 */
package com.solnevik.senior.utils.misc

import android.text.TextUtils

object FieldUtils {
    fun getFieldValue(obj: Any?, fieldName: String): Any? {
        if (obj == null) {
            return null
        }
        if (TextUtils.isEmpty(fieldName)) {
            return null
        }
        var targetClass: Class<*>? = obj.javaClass
        while (targetClass != Any::class.java) {
            try {
                val field = targetClass!!.getDeclaredField(fieldName)
                field.isAccessible = true
                return field.get(obj)
            } catch (e: Exception) {
                targetClass = targetClass!!.superclass
                continue
            }
        }
        return null
    }
}
