/*
 * Binds a praise notification for a voice comment into a multitype RecyclerView row: the praiser
 * header, the comment text with the commenter name tinted, a post thumbnail or a text-only marker,
 * and a media summary. Playback state comes from item.isPlaying on each bind. While a row plays, a
 * Timer counts its duration down once per second on the main thread. The binder-level timer,
 * seconds and countdownView fields let only one row count down at a time. Clicks go to the
 * constructor callbacks, and onVoiceClick receives the adapter position.
 */
package com.solnevik.senior.itembinder

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.dp
import com.solnevik.senior.R
import com.solnevik.senior.bean.Comment
import com.solnevik.senior.bean.Praise
import com.solnevik.senior.utils.DateUtils
import com.solnevik.senior.utils.logI
import com.solnevik.senior.utils.unsafe.ImageLoader
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.item_received_praise_for_comment_voice.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class ReceivedPraiseForCommentVoiceViewBinder(
    val onItemClick: (String,Int) -> Unit,
    val headerClick: (String,String,String) -> Unit,
    private val onVoiceClick: (Int) -> Unit
):ItemViewBinder<Praise, ReceivedPraiseForCommentVoiceViewBinder.ViewHolder>() {

    /**
     * Shared by every row this binder binds and replaced for each countdown, so tasks from an
     * older timer fail the identity check and stop writing.
     */
    private var timer: Timer? = null
    private var seconds: Int = 0
    /**
     * The TextView the current countdown writes to; updatePlayState compares it by identity to
     * decide whether stopping a row ends the countdown.
     */
    private var countdownView: TextView? = null

    init {
        timer = Timer()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_received_praise_for_comment_voice, parent, false)
        view.findViewById<ImageView>(R.id.iv_exit).isGone = true
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Praise) {
        holder.itemView.header.setAvatar(item.praiseUserAvatar)
        holder.itemView.header.setTitle(item.praiseUserNickname)
        val formatTime = DateUtils.format(DateUtils.parse(item.createTime, DateUtils.DATE_TIME_PATTERN),"MM-dd HH:mm")
        holder.itemView.header.showRight(4,formatTime)
        holder.itemView.tv_publisher.text = "${item.commentUserNickname}："
        // The first mediaContent entry must be a Comment.MediaContentBean, or the cast throws; a
        // length of 12 shows as 12″.
        holder.itemView.tv_comment_voice.text = "${(item.mediaContent[0] as Comment.MediaContentBean).length}″"
        logI(item.toString())
        // This writes the placeholder into the item itself, so it stays on later binds.
        if (item.nickname.isNullOrBlank()) {
            item.nickname = "匿名用户"
        }
        val ss = SpannableString(item.commentUserNickname+": "+item.content)
        // The end index is the nickname length plus one, so for the nickname Ann over "Ann: hi"
        // the span covers indices 0 to 3, which is "Ann:".
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#F7612C")),
            0,
            item.commentUserNickname.length+1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.itemView.tv_comment_praise.text = ss
        holder.itemView.tv_nick_name.text = item.nickname
        // With neither a preview nor post media, the text-only marker shows; otherwise it goes
        // INVISIBLE, keeping its space, and a thumbnail loads.
        if (item.preview.isNullOrEmpty() && item.postMediaContent.isNullOrEmpty()) {
            holder.itemView.tv_just_text.isVisible = true
        } else {
            holder.itemView.tv_just_text.visibility = View.INVISIBLE
            // The preview is used only when there is no post media; post media wins otherwise.
            if (!item.preview.isNullOrEmpty() && item.postMediaContent.isNullOrEmpty()) {
                ImageLoader.load(
                    holder.itemView.iv_avatar_post_comment,
                    item.preview,
                    holder.itemView.iv_avatar_post_comment,
                    R.drawable.empty_112,
                    dp(5)
                )
            } else {
                when (item.postType) {
                    // formatMediaSummary labels types 1 and 4 as video, so the first URL gets a
                    // vframe jpg query at offset 0 and an image loads instead of the video.
                    1, 4 -> {
                        ImageLoader.load(
                            holder.itemView.iv_avatar_post_comment,
                            "${item.postMediaContent[0]}?vframe/jpg/offset/0",
                            holder.itemView.iv_avatar_post_comment,
                            R.drawable.empty_112,
                            dp(5)
                        )
                    }
                    else -> {
                        // Other types treat the first entry as an image URL; a non-String entry
                        // makes the cast throw.
                        ImageLoader.load(
                            holder.itemView.iv_avatar_post_comment,
                            item.postMediaContent[0] as String,
                            holder.itemView.iv_avatar_post_comment,
                            R.drawable.empty_112,
                            dp(5)
                        )
                    }
                }
            }
        }
        if (item.textContent.isNullOrEmpty()) {
            //纯图动
            if (!item.postMediaContent.isNullOrEmpty()) {
                holder.itemView.tv_content.text =
                    formatMediaSummary(item.postType, item.postMediaContent.size)
            } else holder.itemView.tv_content.text = ""
        } else {
            holder.itemView.tv_content.text = item.textContent
        }

        holder.itemView.tv_comment_voice.setOnClickListener {
            // Read at click time, so the position follows moves after binding; it is NO_POSITION
            // while the row is being removed.
            onVoiceClick(holder.adapterPosition)
        }
        holder.itemView.comment_container.setOnClickListener{
            onItemClick(item.postId,item.postType)
        }
        holder.itemView.header.setOnClickListener {
            headerClick(item.praiseUserId,item.praiseUserAvatar,item.praiseUserNickname)
        }

        // Runs on every bind, so rebinding after isPlaying flips starts or stops the animation and
        // the countdown.
        updatePlayState(item.isPlaying, holder.itemView.iv_voice_play, holder.itemView.tv_comment_voice, (item.mediaContent[0] as Comment.MediaContentBean).length)
    }

    private fun updatePlayState(
        isPlaying: Boolean,
        ivVoice: ImageView,
        tvLength: TextView,
        voiceLength: Int
    ) {
        val animationDrawable = ivVoice.drawable as AnimationDrawable
        if (isPlaying) {
            //更新播放时长
            startCountdown(tvLength,voiceLength)
            animationDrawable.start()
        } else {
            animationDrawable.stop()
            // Views are recycled, so this check is by TextView; stopping a row that does not own
            // the countdown leaves it running.
            if (countdownView === tvLength) {
                timer?.cancel()
                timer = null
                countdownView = null
            }
            tvLength.text = "$voiceLength″"
        }
    }

    private fun startCountdown(
        textView: TextView,
        length: Int
    ) {
        seconds = length
        // Cancelling the previous timer keeps two rows from ticking at once.
        timer?.cancel()
        val countdownTimer = Timer()
        timer = countdownTimer
        countdownView = textView
        // There is no initial delay, so with length 3 the text shows 2, 1 and 0, then the fourth
        // tick restores 3″ and cancels.
        countdownTimer.schedule(object : TimerTask() {
            override fun run() {
                // Timer tasks run off the main thread, so view updates are posted to
                // Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) {
                    if (timer !== countdownTimer) return@launch
                    seconds -= 1
                    if (seconds >= 0) {
                        textView.text = "${seconds}″"
                    } else {
                        textView.text = "${length}″"
                        countdownTimer.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Repeats the type label once per item, tab-separated; type 0 with count 3 gives three image
     * labels, and a count of 0 or 1 gives one label.
     */
    private fun formatMediaSummary(mediaType: Int, count: Int): String {
        val type = when (mediaType) {
            0 -> "[图片]"
            1, 4 -> "[视频]"
            2 -> "[影集]"
            3 -> "[表情]"
            else -> ""
        }
        val buffer = StringBuffer(type)
        for (i in 1 until count) {
            buffer.append("\t$type")
        }
        return buffer.toString()
    }
}
