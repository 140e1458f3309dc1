/*
 * A delegated property backed by the SharedPreferences file named FILE. getValue picks the typed
 * getter from the runtime type of default, setValue the typed putter from the value's runtime
 * type, and lists are stored as a fastjson string.
 */
package com.solnevik.senior.utils

import android.content.Context
import com.solnevik.senior.base.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under [name]; reads give [default] until a value is written.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Opened on first read or write, so the App context need only exist by then.
     */
    private val prefs by lazy { App.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE) }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The branch follows default, not T, so a null default falls to else and throws; a stored
        // List reads back as a fastjson JSONArray.
        when (default) {
            is Long -> getLong(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            is String -> getString(name, default)
            is List<*> -> getString(name, null)?.let { com.alibaba.fastjson.JSON.parseArray(it) } ?: default
            else -> throw IllegalArgumentException("unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is Long -> putLong(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                is String -> putString(name, value)
                is List<*> -> putString(name, com.alibaba.fastjson.JSON.toJSONString(value))
                else -> throw IllegalArgumentException("unsupported preference type")
            }
        }.apply()
    }

    companion object {
        const val FILE = "preference"
    }
}
