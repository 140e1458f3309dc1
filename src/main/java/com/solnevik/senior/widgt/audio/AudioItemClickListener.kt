/*
 * Handles a tap on an audio comment row and ignores index 0. It may request the previous page,
 * then either toggles play on the already selected entry or moves the selection to the tapped one.
 * After that it adjusts scrolling and either starts the player or releases it. The view's pos
 * field holds the adapter index of the selected entry; it is read and rewritten here, so the order
 * of these steps matters.
 */
package com.solnevik.senior.widgt.audio

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.solnevik.senior.R
import com.solnevik.senior.utils.Analytics

internal class AudioItemClickListener(
    private val recyclerview: AudioCommentRecyclerview,
    private val view: AudioCommentView
) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position == 0) {
            return
        }
        Analytics.playVoice()
        this.view.viewState = 4
        this.view.refreshViewByState()
        // While the current position is below 4 and an earlier page exists, the page before the
        // entry at index 1 is requested with type 1.
        if (this.view.pos < 4 && this.view.hasPre) {
            //自动查询之前一页数据
            this.view.getAudioComment(
                this.view.adapter.data[1].id,
                1
            )
        }
        // Tapping the selected entry flips isPlaying; both branches keep it selected and hide its
        // points.
        if (this.view.pos == position) {
            if (!this.view.adapter.data[position].isPlaying) {
                //第一次点击 播放
                this.view.adapter.data[position].isPlaying = true
                this.view.adapter.data[position].selected = true
                this.view.adapter.data[position].showPoints = false
            } else {
                //暂停播放
                this.view.adapter.data[position].isPlaying = false
                this.view.adapter.data[position].selected = true
                this.view.adapter.data[position].showPoints = false
            }
            this.view.adapter.notifyItemChanged(position)
        } else {
            // The old entry is cleared only when its index is in range; -1 or an index past the
            // end is skipped.
            if (this.view.pos != -1 && this.view.pos < this.view.adapter.data.size) {
                this.view.adapter.data[this.view.pos].isPlaying = false
                this.view.adapter.data[this.view.pos].selected = false
                this.view.adapter.data[this.view.pos].showPoints = false
                this.view.adapter.notifyItemChanged(this.view.pos)
            }
            this.view.pos = position
            this.view.adapter.data[position].isPlaying = true
            this.view.adapter.data[position].selected = true
            this.view.adapter.data[position].showPoints = false
            this.view.adapter.notifyItemChanged(this.view.pos)
        }
        val layoutManager =
            recyclerview.findViewById<RecyclerView>(R.id.rv_audio_voice).layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        // When the tapped row is the first visible one, the list scrolls back one row and the row
        // after it is reset.
        if (first == position && position > 0) {
            recyclerview.findViewById<RecyclerView>(R.id.rv_audio_voice).smoothScrollToPosition(position - 1)
            if (position + 1 < this.view.adapter.data.size) {
                this.view.adapter.data[position + 1].isPlaying = false
                this.view.adapter.data[position + 1].selected = false
                this.view.adapter.data[position + 1].showPoints = false
                this.view.adapter.notifyItemChanged(position + 1)
            }
        }

        // The isPlaying value set above decides the outcome: the first media item is played with
        // its length widened to Long, or the player is released and the callback gets false.
        if (this.view.adapter.data[position].isPlaying) {
            this.view.callBack?.onResult(true)
            this.view.audioPlayer.playAudio(
                this.view.adapter.data[position].mediaContent[0].url,
                this.view.adapter.data[position].mediaContent[0].length * 1L
            )
        } else {
            this.view.audioPlayer.release()
            this.view.isAllCommentPlayed = false
            this.view.callBack?.onResult(false)
        }
    }
}
