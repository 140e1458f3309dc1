package com.solnevik.senior.utils

/**
 * Remembers the highest count seen for each id in this process, so a list read from an older
 * cache never shows a count lower than one already shown.
 */
class PraiseCache private constructor() {

    private val counts = HashMap<String, Long>()

    /** The larger of [count] and the count last seen for [id]; the result is remembered. */
    @Synchronized
    fun getPraiseTime(id: String, count: Long): Long {
        val shown = maxOf(counts[id] ?: count, count)
        counts[id] = shown
        return shown
    }

    companion object {
        private val instance = PraiseCache()

        @JvmStatic
        fun getInstance(): PraiseCache = instance
    }
}
