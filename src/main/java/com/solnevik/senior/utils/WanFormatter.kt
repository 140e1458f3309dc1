/*
 * Shortens counts of 10000 or more to whole 万 by truncating, so 15999 gives "1万".
 */
package com.solnevik.senior.utils

fun formatWan(num: Int): String{
    return if (num >= 10000){
        "${num/10000}万"
    }else "$num"
}
