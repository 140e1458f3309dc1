/*
 * Base class for a named preference file. It wraps one private SharedPreferences and offers typed
 * get and put pairs, so a subclass only supplies the file name. Getters return the given default
 * when the key is missing.
 */
package com.solnevik.senior.base

import android.content.Context

abstract class PreferenceStore(context: Context, name: String?) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    fun getLong(key: String?, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    fun putLong(key: String?, value: Long) {
        // apply() writes to disk in the background, but the getters see the new value right away.
        prefs.edit().putLong(key, value).apply()
    }

    fun getInt(key: String?, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun putInt(key: String?, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getString(key: String?, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }

    fun putString(key: String?, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun putBoolean(key: String?, value: Boolean) {
        // Unlike the other setters, this uses commit(), which writes on the calling thread; its
        // success result is dropped.
        prefs.edit().putBoolean(key, value).commit()
    }

    fun containsKey(key: String?): Boolean {
        return prefs.contains(key)
    }
}
