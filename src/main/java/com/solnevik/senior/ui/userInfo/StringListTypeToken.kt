/*
 * Captures List<String> as a Gson type for deserializing string arrays.
 */
package com.solnevik.senior.ui.userInfo

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {
}
