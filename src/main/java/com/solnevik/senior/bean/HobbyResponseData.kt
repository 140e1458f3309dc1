/*
 * Hobby item list built on ArrayList; each override only delegates to ArrayList, so behaviour
 * matches a plain list.
 */
package com.solnevik.senior.bean

class HobbyResponseData : ArrayList<HobbyResponseDataItem>(){
    override fun contains(element: HobbyResponseDataItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: HobbyResponseDataItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: HobbyResponseDataItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * The JVM name removeIndex stops this index-based remove from clashing with the JVM
     * remove(int) signature that Kotlin already maps to removeAt, to which it forwards.
     */
    @JvmName("removeIndex")
    fun remove(index: Int): HobbyResponseDataItem {
        return removeAt(index)
    }

    override fun removeAt(index: Int): HobbyResponseDataItem {
        return super.removeAt(index)
    }

    override fun remove(element: HobbyResponseDataItem): Boolean {
        return super.remove(element)
    }
}
