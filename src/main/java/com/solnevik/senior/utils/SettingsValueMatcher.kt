/*
 * True only when UserManager's value is non-empty and equals the given value.
 */
package com.solnevik.senior.utils

fun matchesStoredValue(value: String?): Boolean {
    if (UserManager.instance().value.isNullOrEmpty()) {
        return false
    }
    return UserManager.instance().value == value
}
