package com.solnevik.senior.utils

/**
 * Shared cache of topic view counts, kept in step with the latest server value seen.
 */
class TopicViewManager private constructor() {
    private val viewCounts = HashMap<String, Long>()

    fun updateViewCount(topicId: String?, count: Long) {
        if (topicId.isNullOrEmpty()) return
        viewCounts[topicId] = count
    }

    companion object {
        private val instance = TopicViewManager()

        @JvmStatic
        fun getInstance(): TopicViewManager = instance
    }
}
