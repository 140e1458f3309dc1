package com.solnevik.senior.utils

import com.alibaba.fastjson.JSONObject

/**
 * The follow and praise state that several screens show for the same user or post. A screen that
 * changes it (detail page, feed, fans list) records it here; lists read it back when they bind,
 * so a change made on one screen shows on the others. Follow and praise changes are announced on
 * the "focus_praise_done" channel so open lists rebind.
 * Follow states: 0 not followed, 1 followed, 2 followed both ways.
 */
class FocusPraiseManager private constructor() {

    private class PraiseState(val praised: Boolean, val count: Long)

    private val focusStates = HashMap<String, Int>()
    private val praiseStates = HashMap<String, PraiseState>()
    private val commentCounts = HashMap<String, Long>()

    fun updateFocusState(userId: String?, state: Int) {
        if (userId == null) return
        synchronized(this) { focusStates[userId] = state }
        announce()
    }

    fun updateFocus(userId: String?, state: Int) = updateFocusState(userId, state)

    fun updateState(userId: String?, state: Int) = updateFocusState(userId, state)

    /** The recorded follow state of [userId], else [default]. */
    fun getFocusState(userId: String?, default: Int): Int =
        synchronized(this) { focusStates[userId ?: ""] } ?: default

    fun updatePraise(postId: String?, praised: Boolean, count: Long) {
        if (postId == null) return
        synchronized(this) { praiseStates[postId] = PraiseState(praised, count) }
        announce()
    }

    /**
     * {"praiseState": Boolean, "praiseCount": Long}: the recorded praise of [postId], else the
     * given values.
     */
    fun getPraiseObj(postId: String?, praised: Boolean, count: Long): JSONObject {
        val state = synchronized(this) { praiseStates[postId ?: ""] }
        return JSONObject().apply {
            put("praiseState", state?.praised ?: praised)
            put("praiseCount", state?.count ?: count)
        }
    }

    fun updateCommentCount(postId: String?, count: Long) {
        if (postId == null) return
        synchronized(this) { commentCounts[postId] = count }
    }

    /** The recorded comment count of [postId], else [default]. */
    fun getCommentNumber(postId: String?, default: Long): Long =
        synchronized(this) { commentCounts[postId ?: ""] } ?: default

    private fun announce() {
        EventHub.getInstance().with("focus_praise_done").postValue(true)
    }

    companion object {
        private val manager = FocusPraiseManager()

        val instance: FocusPraiseManager
            @JvmName("instanceValue") get() = manager

        @JvmStatic
        fun getInstance(): FocusPraiseManager = manager
    }
}
