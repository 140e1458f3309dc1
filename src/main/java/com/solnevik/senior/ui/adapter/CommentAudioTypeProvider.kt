/*
 * Drives playback of voice comments inside a PostCommentAdapter list. A tap on a row's audio area
 * flips that comment's isPlaying flag, starts or releases the single AudioPlayManager, and asks
 * the adapter to rebind the row with PAYLOAD_PLAYING_CHANGED. Rebinding reaches
 * updateVoicePlayAnim, which runs the frame animation and a per-comment CountDownHelper for a
 * playing row and resets both otherwise. The field pos holds the index of the row that last
 * started playing, or -1, and must be kept in step with list edits through addComment and
 * deleteComment. Player callbacks come back to this provider as the listener, report through
 * function and clear the playing row.
 */
package com.solnevik.senior.ui.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.CommentBean
import com.solnevik.senior.bean.MediaContent
import com.solnevik.senior.ui.detail.CountDownHelper
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.logE
import com.solnevik.senior.widgt.audio.play.AudioPlayManager
import com.solnevik.senior.widgt.audio.play.IAudioPlayListener

/**
 * 评论音频Provider
 */
class CommentAudioTypeProvider(private val function: ((type: Int, pos: Int) -> Unit))
    : BasePostCommentProvider(function), IAudioPlayListener {
    companion object {
        /**
         * Passed to notifyItemChanged so that the payload convert refreshes only the audio state
         * of a row.
         */
        const val PAYLOAD_PLAYING_CHANGED = 100
    }

    init {
        addChildClickViewIds(R.id.rl_audio)
    }

    override val layoutId: Int
        get() = R.layout.item_comment

    override val itemViewType: Int
        get() = 1

    override fun getContetView(): View =
        LayoutInflater.from(context).inflate(R.layout.post_commnet_audio, null, false)

    private var adapter: PostCommentAdapter? = null

    var pos = -1

    /**
     * Keyed by comment id rather than by position, so a countdown survives view recycling and is
     * reattached to whichever TextView now shows that comment.
     */
    private val countDownHelpers = ArrayMap<String, CountDownHelper>()

    private var isTimerStarted = false

    override fun convert(helper: BaseViewHolder, item: CommentBean, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        // Stops at the first playing-state payload, so several queued changes for one row cause a
        // single refresh.
        for (obj in payloads) {
            when (obj as Int) {
                PAYLOAD_PLAYING_CHANGED -> {
                    val voicePlayAnim = helper.getView<ImageView>(R.id.voice_play_anim)
                    updateVoicePlayAnim(voicePlayAnim, item.isPlaying,
                            helper.getView(R.id.audio_play_time),
                            (item.mediaContent[0] as MediaContent).length ?: 0,
                            item.id)
                    break
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        super.convert(helper, item)
        val voicePlayAnim = helper.getView<ImageView>(R.id.voice_play_anim)
        updateVoicePlayAnim(voicePlayAnim, item.isPlaying, helper.getView(R.id.audio_play_time),
                (item.mediaContent[0] as MediaContent).length ?: 0, item.id)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: CommentBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        // Taken on each click and kept, so the player callbacks can later reach the same adapter
        // through clearPlayingState.
        adapter = getAdapter() as? PostCommentAdapter
        if (view.id == R.id.rl_audio && adapter != null) {
            // A tap on the row already tracked toggles it. A tap on another row stops the previous
            // one first: with pos 2 and a tap on row 5, row 2 is set to not playing and refreshed,
            // then pos becomes 5 and row 5 plays.
            if (pos == position) {
                adapter!!.data[position].isPlaying = !adapter!!.data[position].isPlaying
            } else {
                // The bound check skips a stale index left after the list shrank.
                if (pos != -1 && pos < adapter!!.data.size) {
                    adapter!!.data[pos].isPlaying = false
                    adapter!!.notifyItemChanged(pos, PAYLOAD_PLAYING_CHANGED)
                }
                pos = position
                adapter!!.data[pos].isPlaying = true
            }
            val b = adapter!!.data[position].isPlaying
            if (b) {
                Analytics.playVoice()
                // A missing URL falls back to an empty string, and a missing length falls back to
                // 0.
                audioPlayer?.playAudio(
                    adapter!!.data[position].mediaContent[0].url ?: "",
                    (adapter!!.data[position].mediaContent[0].length
                        ?: 0).toLong())
            } else {
                audioPlayer?.release()
            }
            // At this point pos equals position in both branches, so this refreshes the tapped
            // row.
            adapter!!.notifyItemChanged(pos, PAYLOAD_PLAYING_CHANGED)
        }
    }

    private fun updateVoicePlayAnim(voicePlayAnim: ImageView, showAnim: Boolean, timeTextView: TextView?, time: Int, commentId: String) {
        // Assumes the ImageView's drawable is an AnimationDrawable.
        val frameAnimation = voicePlayAnim.drawable as AnimationDrawable
        var countDownHelper = countDownHelpers[commentId]
        if (showAnim) {
            if (countDownHelper == null) {
                // The total time is the clip length in seconds converted to milliseconds, with
                // one-second ticks; for example, a length of 15 counts down 15000 ms.
                countDownHelper = CountDownHelper(1000L * time, 1000, timeTextView)
                countDownHelpers[commentId] = countDownHelper
                timeTextView?.tag = countDownHelper
            } else {
                countDownHelper.setCountdownView(timeTextView)
            }
            // Rebinding a playing row does not restart a countdown or animation that is already
            // running.
            if (!countDownHelper.isRunning) {
                countDownHelper.start()
                frameAnimation.start()
            }
        } else {
            if (timeTextView != null) {
                // Restores the full length, such as 15″, and cancels and resets the countdown so
                // the next play starts again from the full time.
                timeTextView.text = "$time″"
                countDownHelper?.cancel()
                countDownHelper?.reset()
            }
            // Shows the first frame so the icon rests in its idle pose.
            frameAnimation.selectDrawable(0)
            frameAnimation.stop()
        }
    }

    override fun onBufferProgress(duration: Long) {

    }

    /**
     * Readiness is reported to the host through function as type 3 with position -1; completion in
     * onComplete uses type 4.
     */
    override fun onPrepared() {
        function(3, -1)
    }

    /**
     * A playback error resets the playing row so that its animation and countdown stop on rebind.
     */
    override fun onError(duration: Int) {
        clearPlayingState()
    }

    private fun clearPlayingState() {
        adapter?.run {
            if (pos < 0 || pos >= data.size) {
                return
            }
            data[pos].isPlaying = false
            notifyItemChanged(pos, PAYLOAD_PLAYING_CHANGED)
        }
    }

    override fun onComplete(duration: Int) {
        logE("playingCompleted", "jijijijijijii")
        function(4, -1)
        clearPlayingState()
    }

    /**
     * Created with this provider as its listener, so onPrepared, onError and onComplete above
     * receive its events.
     */
    private val audioPlayer: AudioPlayManager? = AudioPlayManager(this)

    /**
     * Moves the tracked index down by one so it still points at the playing comment after a row is
     * inserted ahead of it. Nothing changes when no row is tracked.
     */
    fun addComment() {
        if (pos < 0) {
            return
        }
        pos += 1
    }

    /**
     * Removing a row before the playing one shifts pos back by one. Removing the playing row
     * itself stops all playback and clears pos. Removing a row after it changes nothing.
     */
    fun deleteComment(pos: Int) {
        if (this.pos < 0) {
            return
        }
        if (pos < this.pos) {
            --this.pos
        } else if (pos == this.pos) {
            destory()
            this.pos = -1
        }
    }


    /**
     * Stops the current row and the player, and cancels and resets every countdown while keeping
     * them in the map; releaseAll also empties the map.
     */
    fun destory() {
        clearPlayingState()
        audioPlayer?.release()
        adapter = getAdapter() as? PostCommentAdapter
        for ((_, v) in countDownHelpers) {
            v.cancel()
            v.reset()
        }
    }

    fun releaseAll() {
        destory()
        countDownHelpers.clear()
    }
}
