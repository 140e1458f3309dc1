package com.solnevik.senior.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * App-wide event channels, one LiveData per name ("login", "logout", "post_delete", ...).
 * Every name maps to a single channel whatever accessor asks for it, so a value set through
 * [with] reaches observers registered through [channel], [getData] or [subscribe].
 * Observers get only the values set after they registered, not the last one set before.
 */
class EventHub private constructor() {

    private val channels = HashMap<String, Channel<Any?>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> channel(name: String): MutableLiveData<T> =
        synchronized(channels) { channels.getOrPut(name) { Channel() } } as MutableLiveData<T>

    fun with(name: String): MutableLiveData<Any> = channel(name)

    @JvmName("withType")
    fun <T> with(name: String): MutableLiveData<T> = channel(name)

    fun getChannel(name: String): MutableLiveData<Any> = channel(name)

    fun <T> getData(name: String): MutableLiveData<T> = channel(name)

    fun <T> get(name: String): MutableLiveData<T> = channel(name)

    fun <T> getEvent(name: String): MutableLiveData<T> = channel(name)

    fun <T> subscribe(name: String): MutableLiveData<T> = channel(name)

    /** A channel whose observers skip the value that was already set when they registered. */
    private class Channel<T> : MutableLiveData<T>() {
        private var version = 0
        private val wrappers = HashMap<Observer<in T>, Observer<T>>()

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner, wrap(observer))
        }

        override fun observeForever(observer: Observer<in T>) {
            super.observeForever(wrap(observer))
        }

        override fun removeObserver(observer: Observer<in T>) {
            val wrapper = wrappers.remove(observer)
            if (wrapper == null) {
                wrappers.entries.removeAll { it.value === observer }
            }
            if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
        }

        private fun wrap(observer: Observer<in T>): Observer<T> {
            val since = version
            val wrapper = Observer<T> { if (version > since) observer.onChanged(it) }
            wrappers[observer] = wrapper
            return wrapper
        }
    }

    /** The hub under the name some screens use: EventHub.LiveEventBus.get(). */
    object LiveEventBus {
        @JvmStatic
        fun get(): EventHub = hub
    }

    companion object {
        private val hub = EventHub()

        val instance: EventHub
            @JvmName("instanceValue") get() = hub

        @JvmStatic
        fun getInstance(): EventHub = hub

        @JvmStatic
        fun instance(): EventHub = hub

        @JvmStatic
        fun get(): EventHub = hub
    }
}
