/*
 * Binds voice-comment rows in a quick adapter. Row 0 is kept as an invisible placeholder, and
 * every other row shows its length, nickname, avatar, a selected or unselected bubble and a voice
 * animation. The playing row hands its length TextView and seconds to shared fields. A single
 * Timer then ticks once a second, posting to the main thread to count that view down. Only one
 * view is counted at a time, because each playing bind overwrites timeView.
 */
package com.solnevik.senior.widgt.audio

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R
import com.solnevik.senior.bean.AudioCommentBean
import com.solnevik.senior.utils.unsafe.ImageLoader
import android.graphics.drawable.AnimationDrawable
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description   评论 音频播放
 *
 */
class VoiceCommentAdapter(data: MutableList<AudioCommentBean.AudiosBean>?) :
    BaseQuickAdapter<AudioCommentBean.AudiosBean, BaseViewHolder>(
        R.layout.item_voice_comment, data
    ) {

    init {
        // Registers the voice bubble with the child-click listener; the empty row click listener
        // set in convert swallows taps elsewhere on the row.
        addChildClickViewIds(R.id.rl_voice)
    }

    private var isTimerStart: Boolean = false

    private var timeView: TextView? = null

    /**
     * Created with the adapter; once release() sets it to null, later startTimer calls schedule
     * nothing.
     */
    private var timer: Timer? = Timer()

    /**
     * Remaining seconds for timeView, reset to the full length each time a playing row is bound.
     */
    private var seconds = 0

    private val TAG = "VoiceCommentAdapter"


    private fun startTimer() {
        isTimerStart = true
        // Runs at once, then every second; the task never cancels itself and only stops
        // decrementing at zero. With seconds = 5, the first tick shows 4″ almost immediately.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                Log.e(TAG, "run: adapter倒计时")
                GlobalScope.launch(Dispatchers.Main) {
                    if (seconds > 0) {
                        seconds--
                        timeView?.text = "$seconds″"
                    }
                }
            }
        }, 0, 1000)

    }


    /** A further page: order 0 (later comments) goes to the end, 1 (earlier ones) after the placeholder row. */
    fun setLoadMoreData(list: MutableList<AudioCommentBean.AudiosBean>, order: Int) {
        if (order == 0) addData(list) else addData(1, list)
    }

    fun release() {
        timer?.cancel()
        timer = null
    }


    override fun convert(holder: BaseViewHolder, item: AudioCommentBean.AudiosBean) {
        holder.itemView.also { itemView ->
            itemView.findViewById<View>(R.id.v_red_points).isInvisible = !item.isShowPoints

            //消耗条目自身的点击事件
            itemView.setOnClickListener { }
            // The first adapter position stays laid out but hidden, so it still takes up space.
            if (holder.adapterPosition == 0) {
                itemView.isInvisible = true
            } else {
                itemView.isVisible = true

                itemView.findViewById<TextView>(R.id.tv_audio_seconds).apply {
                    // Each item needs at least one mediaContent entry, whose length is the shown
                    // duration.
                    text = item.mediaContent[0].length.toString()
                }
                itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
                ImageLoader.loadHead(
                    itemView.context,
                    item.avatar,
                    itemView.findViewById(R.id.iv_head)
                )
                if (item.isSelected) {
                    itemView.findViewById<LinearLayout>(R.id.rl_voice)
                        .setBackgroundResource(R.drawable.xqy_yydhkls_icon)
                } else {
                    itemView.findViewById<LinearLayout>(R.id.rl_voice)
                        .setBackgroundResource(R.drawable.xqy_yydhkhs_icon)
                }

                voicePlayAnim(
                    itemView.findViewById<ImageView>(R.id.iv_voice_anim),
                    item.isPlaying,
                    itemView.findViewById<TextView>(R.id.tv_audio_seconds),
                    item.mediaContent[0].length
                )

            }
        }
    }


    /**
     * 播放时开始语音动画和倒计时，否则停止动画并显示总时长
     */
    private fun voicePlayAnim(
        voiceView: ImageView,
        isPlay: Boolean,
        timeTextView: TextView?,
        time: Int
    ) {
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws.
        val an = voiceView.drawable as AnimationDrawable

        if (isPlay) {
            timeView = timeTextView
            seconds = time
            //开始倒计时
            if (isTimerStart.not()) {
                startTimer()
            }
            an.start()
        } else {
            // Only the row that owns the countdown drops it, so rebinding some other idle row
            // leaves the playing row's countdown running.
            if (timeView === timeTextView) {
                timeView = null
            }
            timeTextView?.text = "$time″"
            an.stop()
        }

    }


}
