/*
 * Binds a received comment that carries a voice clip into a multitype RecyclerView row. The row
 * shows the commenter's header and time, a picture or text placeholder for the commented post, a
 * post summary and a voice button. Clicks go to the constructor callbacks with the post id and
 * type or the adapter position, while the header opens the commenter's profile. Each bind reads
 * item.isPlaying, and updatePlayState starts or stops the frame animation and, through
 * startCountdown, a one-second Timer that counts the clip down on the main thread. The timer, the
 * remaining count and the target view are shared by every row of this binder, so only one
 * countdown runs at a time.
 */
package com.solnevik.senior.itembinder

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.noober.background.view.BLConstraintLayout
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.Comment
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.utils.DateUtils
import com.solnevik.senior.utils.ImageLoaderHolder
import com.solnevik.senior.widgt.PostHeaderView
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 语音评论
 */
class ReceivedCommentVoiceViewBinder(
    val onItemClick: (id: String, type: Int) -> Unit,
    private val onVoiceClick: (pos: Int) -> Unit
) :
    ItemViewBinder<Comment, ReceivedCommentVoiceViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Seconds left in the active countdown, decremented once per timer tick.
     */
    private var voiceCountdown = 0

    private var timer: Timer? = Timer()

    /**
     * The TextView that owns the running countdown, used by updatePlayState to tell whether the
     * row being reset is the one counting.
     */
    private var countdownView: TextView? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_received_comment_voice, parent, false).also {
            it.findViewById<ImageView>(R.id.iv_exit).isGone = true
        })

    override fun onBindViewHolder(holder: ViewHolder, item: Comment) {
        holder.itemView.apply {
            findViewById<PostHeaderView>(R.id.header_new).apply {
                setAvatar(item.commentUserAvatar)
                setTitle(item.commentUserNickname)
                // createTime is reparsed from DEFAULT_PATTERN and shown as "MM-dd HH:mm", so the
                // 3rd of May at 14:07 appears as "05-03 14:07".
                showRight(
                    4,
                    DateUtils.format(
                        DateUtils.parse(item.createTime, DateUtils.DEFAULT_PATTERN),
                        "MM-dd HH:mm"
                    )
                )
            }
            findViewById<TextView>(R.id.tv_nick_name).text = item.nickname

            item.apply {
                val mediaContent = postMediaContent
                val thumb = preview
                val emptyMedia = mediaContent.isNullOrEmpty()
                // The placeholder text shows only when both preview and media are empty. Otherwise
                // it becomes invisible, keeping its space, and the image view is loaded instead.
                if (thumb.isNullOrEmpty() && emptyMedia) {
                    findViewById<TextView>(R.id.tv_just_text).isVisible = true
                } else {
                    findViewById<TextView>(R.id.tv_just_text).isInvisible = true
                    when {
                        // The preview is used only when there is no media. When both exist, the
                        // media branches below win.
                        !thumb.isNullOrEmpty() && mediaContent.isNullOrEmpty() -> {
                            ImageLoaderHolder.loadImage(
                                findViewById(R.id.iv_avatar_comment),
                                thumb,
                                findViewById(R.id.iv_avatar_comment),
                                R.drawable.empty_112,
                                CoolKtxUtils.dp2px(5)
                            )
                        }
                        // mediaContent is non-empty in this branch and the next one. The outer if
                        // handles the case where both are empty, and the branch above handles the
                        // case where only the preview is set.
                        postType == 1 || postType == 4 -> {
                            // 视频取首帧作为封面
                            ImageLoaderHolder.loadImage(
                                findViewById(R.id.iv_avatar_comment),
                                mediaContent!![0] as String + "?vframe/jpg/offset/0",
                                findViewById(R.id.iv_avatar_comment),
                                R.drawable.empty_112,
                                CoolKtxUtils.dp2px(5)
                            )
                        }
                        else -> {
                            ImageLoaderHolder.loadImage(
                                findViewById(R.id.iv_avatar_comment),
                                mediaContent!![0] as String,
                                findViewById(R.id.iv_avatar_comment),
                                R.drawable.empty_112,
                                CoolKtxUtils.dp2px(5)
                            )
                        }
                    }
                }
                // Text content takes priority. Without it, a type summary is built from the media,
                // and the empty string clears text left over from a recycled row.
                if (textContent.isNullOrEmpty()) {
                    if (!mediaContent.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_content).text =
                            formatPostSummary(postType, mediaContent.size)
                    } else findViewById<TextView>(R.id.tv_content).text = ""
                } else {
                    findViewById<TextView>(R.id.tv_content).text = item.textContent
                }
                findViewById<BLConstraintLayout>(R.id.comment_container).setOnClickListener {
                    onItemClick.invoke(item.postId, item.postType)
                }
                findViewById<TextView>(R.id.tv_comment).setOnClickListener {
                    // adapterPosition is read when the click happens, not at bind time, so it
                    // follows moves made after binding.
                    onVoiceClick.invoke(holder.adapterPosition)
                }
                findViewById<ConstraintLayout>(R.id.header).setOnClickListener {
                    OtherUserInfoActivity.start(
                        holder.itemView.context,
                        commentUserId,
                        commentUserAvatar,
                        commentUserNickname
                    )
                }
                // The countdown start value comes from the first element of item.mediaContent, not
                // from postMediaContent, which is used above for the post preview.
                updatePlayState(item.isPlaying,
                    findViewById(R.id.iv_voice_play),
                    findViewById(R.id.tv_comment),
                    item.mediaContent[0].length)
            }
        }
    }

    private fun updatePlayState(
        isPlaying: Boolean,
        imageView: ImageView,
        textView: TextView,
        length: Int
    ) {
        // The cast requires the play icon's drawable to be an AnimationDrawable, or binding throws
        // ClassCastException.
        val animationDrawable: AnimationDrawable =
            imageView.drawable as AnimationDrawable
        if (isPlaying) {
            //开启倒计时
            startCountdown(textView, length)
            animationDrawable.start()
        } else {
            animationDrawable.stop()
            // The timer is torn down only when this row owns it. Rebinding some other row as not
            // playing leaves the active countdown running.
            if (countdownView == textView) {
                timer?.cancel()
                // A cancelled Timer accepts no new tasks, so startCountdown creates a fresh one.
                timer = null
                countdownView = null
            }
            // Rows that are not playing show the full length, so a length of 12 shows "12″".
            textView.text = "$length″"
        }
    }

    private fun startCountdown(view: TextView, count: Int) {
        voiceCountdown = count
        timer?.cancel()
        timer = Timer()
        countdownView = view
        // With delay 0 the first tick runs at once. For count 3 the ticks show 2, 1 and 0, and the
        // fourth tick reaches -1, restores "3″" and cancels the timer.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the counter and view update are
                // moved to the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    voiceCountdown--
                    if (voiceCountdown >= 0) {
                        view.text = "${voiceCountdown}″"
                    } else {
                        view.text = "$count″"
                        timer?.cancel()//播放结束
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Repeats the type label once per media item, separated by tabs. For example, postType 0 with
     * 3 items gives "[图片]\t[图片]\t[图片]", and an unknown type gives an empty string.
     */
    private fun formatPostSummary(postType: Int, count: Int): String {
        val type = when (postType) {
            1 -> "[视频]"
            0 -> "[图片]"
            2 -> "[影集]"
            3 -> "[表情]"
            4 -> "[视频]"
            else -> ""
        }
        val buffer = StringBuffer(type)
        for (i in 1 until count) buffer.append("\t$type")
        return buffer.toString()
    }

}
