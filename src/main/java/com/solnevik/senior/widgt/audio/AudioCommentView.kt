/*
 * Shows a post's voice comments in a list, plays them one after another, and records, uploads and
 * posts new ones from a hold-to-talk button. Row 0 of the adapter is a blank head row, so real
 * comments start at index 1. pos marks the row being played or just played, and paging, playback,
 * insertion, removal and position reporting all share it. Playback moves forward through the
 * IAudioPlayListener callbacks into playNextComment, which asks for the next page as pos nears the
 * end. Recording flows through the IRecordStateListener callbacks into sendVoiceComment and then
 * sendRealComment, which inserts the new comment at pos. Network results are applied to the list
 * on the main thread, and setPostData must be called before loading, posting or reporting, since
 * all three read postData.
 */
package com.solnevik.senior.widgt.audio

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.solnevik.coolktx.launchIO
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.AudioCommentBean
import com.solnevik.senior.bean.CommentNewBean
import com.solnevik.senior.bean.ItemData
import com.solnevik.senior.bean.VoicePositionSign
import com.solnevik.senior.cash.BindPhoneActivity
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.net.NetResponse
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.upload.UploadFileManager
import com.solnevik.senior.utils.ActivityManager
import com.solnevik.senior.utils.CommonUtils
import com.solnevik.senior.utils.MediaPlayerUtils
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.widgt.audio.play.AudioPlayManager
import com.solnevik.senior.widgt.audio.play.IAudioPlayListener
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 帖子详情语音评论组件
 */
class AudioCommentView(context: Context, set: AttributeSet?) :
    FrameLayout(context, set), IRecordStateListener, IAudioPlayListener {

    //当前帖子数据
    private var postData: ItemData? = null

    /**
     * Created on first use by onStartFailed and set back to null whenever recording finishes, is
     * cancelled or fails, so each recording gets a fresh dialog.
     */
    private var recordDialog: VoiceRecordDialog? = null

    //是否还有下一页，是否有上一页评论
    private var hasNext: Boolean = false
    /**
     * Both flags are sent with every getAudioComment request and replaced from each successful
     * response; hasNext also gates the prefetch in playNextComment.
     */
    internal var hasPre: Boolean = false

    /**
     * Gets onResult(true) when recording starts, playback is prepared or refresh finds the record
     * dialog open. Gets onResult(false) when recording ends, is cancelled or fails, and when
     * playback has run past the last row. onResultMessage receives the id of a newly posted
     * comment.
     */
    internal var callBack: IAudioViewRecordCallBack? = null

    /**
     * Set true once playback starts; together with isCommentPlaying it gates
     * refresh.
     */
    internal var isAllCommentPlayed: Boolean = false
    /**
     * Set true only when playNextComment runs past the last row; from then on refresh reports
     * onResult(false) and does nothing else.
     */
    private var isCommentPlaying: Boolean = false

    private var isFirstRequest = true

    fun setIAudioViewRecordCallBack(mIAudioViewRecordCallBack: IAudioViewRecordCallBack) {
        this.callBack = mIAudioViewRecordCallBack
    }

    /**
     * Starts empty; initViews adds one blank AudiosBean as row 0, so a size of 1 means no comments
     * are loaded.
     */
    private var mAdapter = VoiceCommentAdapter(arrayListOf())
    internal val adapter get() = mAdapter

    /**
     * Index into mAdapter.data of the current row. 0 is the blank head row, and pos == data.size
     * means playback ran past the end. sendRealComment and removeComment keep it in step with
     * insertions and removals.
     */
    var pos = 0

    /**
     * Each call fetches comments again; when real rows are already loaded, the page is merged
     * through setLoadMoreData rather than replacing them.
     */
    fun setPostData(postData: ItemData) {
        this.postData = postData
        getAudioComment(lastVoiceId = "", 0)
    }

    private fun openAppSettings() {
        val packageUri: Uri = Uri.parse("package:" + context.packageName)
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // NEW_TASK lets startActivity work even when this view's context is not an Activity; the
        // settings page is where the user can grant the permissions denied below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @SuppressLint("ClickableViewAccessibility", "WrongConstant")
    private fun initViews() {
        val recyclerView = findViewById<AudioCommentRecyclerview>(R.id.rv_audio_voice)
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.layoutManager =
            AudioCommentLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        mAdapter.setOnItemChildClickListener(
            AudioItemClickListener(
                recyclerView,
                this
            )
        )//点击Item播放记录的声音
        // The blank head row; every size check against 1 and every pos > 0 or pos > 1 test relies
        // on it sitting at index 0.
        mAdapter.addData(AudioCommentBean.AudiosBean())
        recyclerView.adapter = mAdapter
        refreshViewByState()
        // Hold-to-talk: DOWN checks login, phone binding and permissions before recording starts.
        // MOVE shows whether releasing would cancel. UP outside the button cancels and UP inside
        // stops and sends. CANCEL always discards.
        findViewById<LinearLayout>(R.id.btn_publish_voice).setOnTouchListener { v: View, event: MotionEvent ->
            viewState = if (mAdapter.data.size == 1) {
                STATE_EMPTY_NOTICE
            } else {
                STATE_SELECTED
            }
            refreshViewByState()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                   // A user who is not logged in, or who has no bound phone, gets a dialog instead
                   // of a recording.
                   if (!UserSession.userManager.isLogin()){
                       (ActivityManager.instance.topActivity as FragmentActivity).let {
                           LoginDialog.show(it) {
                           }
                       }
                   }else if (!UserSession.userManager.isBindPhone()){
                       CommonConfirmCancelDialog(
                           context as FragmentActivity,
                           context.getString(R.string.go_bind_phone),
                           {

                           },
                           {
                               context.startActivity(
                                   Intent(
                                       context,
                                       BindPhoneActivity::class.java
                                   )
                               )
                           },
                           "取消",
                           "去绑定",
                       ).show()
                   }else {
                       //释放播放器
                       audioPlayer.release()
                       //判断录音权限 没有录音权限的话不需要关闭当前正在播放的音频
                       if (AndPermission.hasPermissions(
                               context,
                               Manifest.permission.RECORD_AUDIO,
                               Manifest.permission.WRITE_EXTERNAL_STORAGE
                           )
                       ) {
                           //更新正在播放的音频
                           if (pos in 1 until mAdapter.data.size) {
                               // Index 0 is skipped because the head row is never played; the
                               // current row loses its playing mark because recording takes over
                               // the audio.
                               mAdapter.data[pos].isPlaying = false
                               mAdapter.notifyItemChanged(pos)
                           }
                           //通知关闭播放-开始录音
                           MediaPlayerUtils.stopPlay()
                           findViewById<TextView>(R.id.tv_mic_text).text = "松开结束"
                           // The file goes to the app's external documents directory and is named
                           // by the current time in milliseconds, so each recording gets a new
                           // name.
                           audioManager.startRecord(
                               "${context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)}/${System.currentTimeMillis()}.mp3"
                           )
                           callBack?.onResult(true)
                       } else {//没有权限 申请权限
                           // The grant handler is empty, so after granting, the user has to press
                           // again to record; a denial offers a dialog that leads to the app's
                           // settings page.
                           AndPermission.with(context).runtime()
                               .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                               .onGranted {

                               }
                               .onDenied(object : Action<List<String>> {
                                   override fun onAction(data: List<String>) {
                                       val activity = ActivityManager.instance.topActivity
                                       CommonConfirmCancelDialog(
                                           activity as FragmentActivity,
                                           "您还未开启权限，是否开启录音权限和文件权限？",
                                           {},
                                           {
                                               openAppSettings()
                                           },
                                           "关闭",
                                           "去开启"
                                       ).show()
                                   }
                               }).start()
                       }
                   }
                }
                MotionEvent.ACTION_UP -> {
                    findViewById<TextView>(R.id.tv_mic_text).text = "按住说话"
                    // Releasing with the finger outside the button's bounds, for example x = -5 or
                    // y > height, discards the recording instead of sending it; the same test
                    // drives the cancel hint during MOVE.
                    if (event.x > v.width || event.x < 0 || event.y < 0 || event.y > v.height
                    ) {
                        audioManager.cancelRecord()
                    } else {
                        //结束录音并保存发送
                        audioManager.stopRecord()
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<TextView>(R.id.tv_mic_text).text = "按住说话"
                    audioManager.cancelRecord()
                }

                MotionEvent.ACTION_MOVE -> {
                    if (event.x > v.width || event.x < 0 || event.y < 0 || event.y > v.height
                    ) {
                        //超出范围
                        findViewById<TextView>(R.id.tv_mic_text).text = "松开取消"
                        recordDialog?.setCancelState(true)
                    } else {
                        findViewById<TextView>(R.id.tv_mic_text).text = "松开结束"
                        recordDialog?.setCancelState(false)
                    }
                }
            }
            // Returning true consumes DOWN, so this listener keeps receiving the MOVE, UP and
            // CANCEL events of the same gesture.
            true
        }
    }

    /**
     * Maps viewState to the look of the empty notice and the record button. NO_COMMENT and
     * EMPTY_NOTICE show the notice, while NORMAL and SELECTED hide it. NO_COMMENT and NORMAL use
     * the normal button with white text; EMPTY_NOTICE and SELECTED use the selected button with
     * dark text. Any other value changes nothing.
     */
    internal fun refreshViewByState() {
        when (viewState) {
            STATE_NO_COMMENT -> {
                findViewById<TextView>(R.id.tv_empty_notice).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.btn_publish_voice)
                    .setBackgroundResource(R.drawable.shape_comment_voice_button_normal)
                findViewById<ImageView>(R.id.iv_mic).setImageResource(R.drawable.xqy_ht_icon)
                findViewById<TextView>(R.id.tv_mic_text).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            }
            STATE_EMPTY_NOTICE -> {
                findViewById<TextView>(R.id.tv_empty_notice).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.btn_publish_voice)
                    .setBackgroundResource(R.drawable.shape_comment_voice_button_selected)
                findViewById<ImageView>(R.id.iv_mic).setImageResource(R.drawable.xqy_ht_sel_icon)
                findViewById<TextView>(R.id.tv_mic_text).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_333333
                    )
                )
            }
            STATE_NORMAL -> {
                findViewById<TextView>(R.id.tv_empty_notice).visibility = INVISIBLE
                findViewById<LinearLayout>(R.id.btn_publish_voice)
                    .setBackgroundResource(R.drawable.shape_comment_voice_button_normal)
                findViewById<ImageView>(R.id.iv_mic).setImageResource(R.drawable.xqy_ht_icon)
                findViewById<TextView>(R.id.tv_mic_text).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            }
            STATE_SELECTED -> {
                findViewById<TextView>(R.id.tv_empty_notice).visibility = INVISIBLE
                findViewById<LinearLayout>(R.id.btn_publish_voice)
                    .setBackgroundResource(R.drawable.shape_comment_voice_button_selected)
                findViewById<ImageView>(R.id.iv_mic).setImageResource(R.drawable.xqy_ht_sel_icon)
                findViewById<TextView>(R.id.tv_mic_text).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_333333
                    )
                )
            }
        }

    }

    /**
     * 播放下一条评论
     * 判断是否已经到了最后一条
     */
    private fun playNextComment() {
        // Prefetches once at most one row follows pos: with 10 rows, pos 8 passes 8 > 7 and asks
        // for the page after the last row's id. The request is asynchronous, so the new rows may
        // arrive after pos has moved on.
        if (pos > mAdapter.data.size - 3 && hasNext) {
            val lastId = mAdapter.data.last().id
            getAudioComment(lastVoiceId = lastId, 0)
        }
        // Row 1 is not cleared here; onPrepared clears the row before pos once the next comment
        // starts, which covers it.
        if (pos > 1) {
            mAdapter.data[pos].isPlaying = false
            mAdapter.data[pos].isSelected = false
            mAdapter.data[pos].isShowPoints = false
            mAdapter.notifyItemChanged(pos)
        }
        // Advancing from the last row makes pos equal data.size, which selects the finished branch
        // below.
        pos++
        if (pos < mAdapter.data.size) {
            findViewById<AudioCommentRecyclerview>(R.id.rv_audio_voice).smoothScrollToPosition(pos)
            mAdapter.data[pos].isPlaying = true
            mAdapter.data[pos].isSelected = true
            mAdapter.data[pos].isShowPoints = false
            mAdapter.notifyItemChanged(pos)
            // Played last, as a failed start reports onError at once and moves pos on.
            // Assumes each comment has at least one media entry.
            val audioUrl = mAdapter.data[pos].mediaContent[0].url
            audioPlayer.playAudio(
                audioUrl,
                (mAdapter.data[pos].mediaContent[0].length * 1L)
            )
        } else if (pos == mAdapter.data.size) { //全部播完完成
            // Finished: the last row stays selected but loses its playing marks, listeners are
            // told playback ended, and the two flags flip so refresh no longer restarts anything.
            mAdapter.data[pos - 1].isPlaying = false
            mAdapter.data[pos - 1].isShowPoints = false
            mAdapter.data[pos - 1].isSelected = true
            mAdapter.notifyItemChanged(pos - 1)
            callBack?.onResult(false)
            isAllCommentPlayed = false
            isCommentPlaying = true
        }
    }

    /**
     * A comment that fails to play is skipped the same way a finished one is, so one bad file does
     * not stop the sequence.
     */
    override fun onError(duration: Int) {
        playNextComment()
    }

    /**
     * Shows the recording dialog in its normal, not-cancelling state, building it on first use and
     * doing nothing if it is already showing.
     */
    override fun onStartFailed() {
        if (recordDialog == null) {
            recordDialog = VoiceRecordDialog(context)
        }
        if (recordDialog?.isShowing == false) {
            recordDialog?.show()
            if (recordDialog?.isShowing == true) {
                recordDialog?.setCancelState(false)
            }
        }
    }

    /**
     * Dropping the dialog reference makes the next recording build a new one.
     */
    override fun onRecordCancelled() {
        if (recordDialog?.isShowing == true) {
            recordDialog?.dismiss()
        }
        callBack?.onResult(false)
        recordDialog = null
    }

    /**
     * Sends this post's play position for this device from an IO coroutine: the id six rows before
     * pos and the nearest non-empty id at or before the current row. The response goes to
     * ApiClient.handle with empty handlers.
     */
    private fun reportAudioPosition() {
        GlobalScope.launchIO({}) {
            // Example: pos 10 sends data[4].id; pos 6 or less sends an empty string.
            var actualId = if (pos - 6 > 0) mAdapter.data[pos - 6].id else ""
            var trueLastId =
                if (pos < mAdapter.data.size) mAdapter.data[pos].id else mAdapter.data[pos - 1].id

            // Walks back from findPos toward row 0 until it finds a non-empty id; if there is
            // none, the loop ends at row 0 with whatever id that row holds.
            if (trueLastId.isNullOrEmpty()) {
                val findPos = if (pos < mAdapter.data.size) pos else pos - 1
                if (findPos >= 0) {
                    for (i in 0..findPos) {
                        trueLastId = mAdapter.data[findPos - i].id
                        if (!trueLastId.isNullOrEmpty() || i == findPos) {
                            break
                        }
                    }
                }
            }

            var res: NetResponse<String> =
                ApiClient.api.audioPosition(
                    VoicePositionSign(
                        postData?.id!!,
                        CommonUtils.getDeviceId(),
                        actualId,
                        trueLastId
                    )
                )

            ApiClient.handle(res, onSuccess = {
            }, onFailed = {})
        }
    }

    override fun onBufferProgress(duration: Long) {

    }

    /**
     * Marks that playback has started, which makes refresh return early from then on. Also clears
     * the row before pos, for example row 1 when row 2 starts; the head row at 0 is never touched.
     */
    override fun onPrepared() {
        isAllCommentPlayed = true
        if (pos > 1) {
            mAdapter.data[pos - 1].isPlaying = false
            mAdapter.data[pos - 1].isSelected = false
            mAdapter.data[pos - 1].isShowPoints = false
            mAdapter.notifyItemChanged(pos - 1)
        }
        callBack?.onResult(true)

    }

    override fun onComplete(duration: Int) {
        playNextComment()
    }

    fun removeComment(id: String) {
        val removeAudioBean = mAdapter.data.filter { it.id == id }
        if (removeAudioBean.isNotEmpty()) {
            // If the removed row was selected, the row before pos becomes selected. pos is moved
            // back by the rows removed before it.
            if (removeAudioBean[0].isSelected && pos > 1) {
                mAdapter.data[pos - 1].isSelected = true
            }
            // Example: pos 5 and the id sits at row 3, so one match lies before pos and pos
            // becomes 4, still on the same comment. A match at pos itself is not counted, which
            // leaves pos on the row that slid into its place.
            val removedBefore = mAdapter.data.take(pos).count { it.id == id }
            mAdapter.data.removeAll(removeAudioBean)
            pos -= removedBefore
            mAdapter.notifyDataSetChanged()
            // With only the head row left there are no comments, so the empty notice returns.
            if (mAdapter.data.isEmpty() || mAdapter.data.size == 1) {
                viewState = STATE_EMPTY_NOTICE
                refreshViewByState()
            }
        }
    }

    /**
     * Fetches a page relative to lastVoiceId in the given order and applies it on the main thread;
     * a missing postData shows a toast and sends nothing.
     */
    internal fun getAudioComment(lastVoiceId: String, order: Int) {
        postData ?: let {
            ToastUtil.show(App.instance, "帖子数据异常")
            return
        }

        GlobalScope.launchIO({}) {
            if (isFirstRequest) {
                isFirstRequest = false
            }
            var res: NetResponse<AudioCommentBean>? =
                ApiClient.api.getAudioComment(
                    postData!!.id,
                    lastVoiceId,
                    order, CommonUtils.getDeviceId(), UserSession.userManager.getUserId(), hasNext, hasPre
                )
            // Switching to Main keeps adapter and view changes on the UI thread;
            // refreshViewByState runs on every successful response, even one with no audios.
            withContext(Dispatchers.Main) { ApiClient.handle(res!!, onSuccess = {
                if (it != null && it.audios != null) {
                    var audios = it.audios!!
                    hasNext = it.hasNext
                    hasPre = it.hasPre
                    // With real rows already loaded, the page is merged by order, and for order 0
                    // the list scrolls back to pos. Otherwise the page follows the placeholder
                    // row and pos restarts at 0.
                    if (mAdapter.data.size > 1) {
                        mAdapter.setLoadMoreData(audios, order)
                        if (order == 0)
                            findViewById<AudioCommentRecyclerview>(R.id.rv_audio_voice).smoothScrollToPosition(
                                pos
                            )
                    } else {
                        pos = 0
                        mAdapter.addData(audios)
                    }
                    // A page that adds nothing to an empty list leaves the size at 1 and shows the
                    // empty notice.
                    viewState = if (mAdapter.data.size > 1) STATE_SELECTED else STATE_EMPTY_NOTICE
                }
                refreshViewByState()
            }, onFailed = {
                ToastUtil.show(App.instance, it.ifEmpty { "语音评论获取失败" })
            }) }


        }
    }

    /**
     * The upload in sendVoiceComment runs in the background, so the dialog closes and listeners
     * hear that recording ended right away, before the comment is posted. The Long duration is
     * rounded to an Int.
     */
    override fun onRecordFinished(filePath: String?, duration: Long) {
        //上传音频并发送语音评论
        sendVoiceComment(filePath, Math.round(duration * 1.0f))
        viewState = STATE_SELECTED
        refreshViewByState()
        if (recordDialog?.isShowing == true) recordDialog?.dismiss()
        callBack?.onResult(false)
        recordDialog = null
    }

    /**
     * The dialog update is posted to Main so it runs on the UI thread; progress is dropped while
     * no dialog is showing.
     */
    override fun onProgress(mils: Long, volume: Int?) {
        GlobalScope.launch(Dispatchers.Main) {
            if (recordDialog != null && recordDialog?.isShowing == true)
                recordDialog?.updateVolume(volume!!, mils)
        }
    }

    /**
     * Starts at STATE_NO_COMMENT; refreshViewByState has to be called after each change for the
     * views to follow.
     */
    internal var viewState = STATE_NO_COMMENT

    /**
     * Both managers receive this view, which implements the recording and playback listener
     * methods in this class.
     */
    private val audioManager = AudioRecordManager(this)

    internal val audioPlayer = AudioPlayManager(this)

    /**
     * Lets callers send a recording made elsewhere through the same upload and post path as a
     * hold-to-talk recording.
     */
    fun addRecord(audioPath: String, duration: Long) {
        sendVoiceComment(audioPath, Math.round(duration * 1.0f))
    }

    /**
     * A null or empty path shows a toast and uploads nothing.
     */
    private fun sendVoiceComment(voicePath: String?, duration: Int) {
        if (voicePath.isNullOrEmpty()) {
            ToastUtil.show(App.instance, "音频录制失败")
            return
        }

        GlobalScope.launchIO({}) {
            var fileLists = arrayListOf(voicePath!!)
            // Only the first returned URL is used. An empty result sends no comment and shows
            // nothing; a failed upload shows a toast.
            UploadFileManager.uploadFile(fileLists, false, onComplete = { imageUrls ->
                if (imageUrls.isNotEmpty()) {
                    sendRealComment(imageUrls[0], duration)
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                    }
                }
            }, onError = {
                GlobalScope.launch(Dispatchers.Main) {
                    ToastUtil.show(App.instance, "语音评论发送失败")
                }
            })
        }

    }

    /**
     * Posts the comment for the uploaded URL. On success it inserts a local copy at pos and makes
     * it the current, selected row, without reloading the list.
     */
    private fun sendRealComment(url: String, duration: Int) {
        val comment = postData?.let {
            CommentNewBean(
                UserSession.userManager.getAvatar(),
                UserSession.userManager.getNickname(),
                it.id,
                it.userId,
                UserSession.userManager.getUserId(),
                "",
                1,
                arrayListOf(CommentNewBean.MediaContentBean(url, duration))
            )
        }

        GlobalScope.launchIO({}) {
            val res: NetResponse<String> = ApiClient.api.commnetVoice(comment!!)
            // ApiClient.handle runs on the IO coroutine here, so the success and failure work is
            // launched onto Main before it touches views.
            ApiClient.handle(res, onSuccess = { commentId: String ->
                GlobalScope.launch(Dispatchers.Main) {
                    callBack?.onResultMessage(commentId)
                    //本地插入刚发布的语音评论
                    val audioBean = AudioCommentBean.AudiosBean()
                    audioBean.nickname = UserSession.userManager.getNickname()
                    audioBean.isSelected = true
                    audioBean.isPlaying = false
                    audioBean.id = commentId
                    audioBean.userId = UserSession.userManager.getUserId()
                    audioBean.avatar = UserSession.userManager.getAvatar()
                    val media = AudioCommentBean.AudiosBean.MediaContentBean()
                    media.length = Math.round(duration * 1.0f)
                    media.url = comment.mediaContent[0].url
                    audioBean.mediaContent = arrayListOf(media)
                    // The head row at 0 is excluded; the current comment stops and is deselected
                    // so that only the new row stays selected.
                    if (pos in 1 until mAdapter.data.size) {
                        mAdapter.data[pos].isPlaying = false
                        mAdapter.data[pos].isSelected = false
                        mAdapter.notifyItemChanged(pos)
                    }
                    // Example: with 5 rows and pos 2, the row is inserted at 3 and pos moves to 3.
                    // When playback ran past the end, pos 5 with 5 rows inserts at 5 and pos stays
                    // 5. In both cases pos ends on the new row.
                    if (pos < mAdapter.data.size) {
                        mAdapter.addData(pos + 1, audioBean)
                    } else {
                        mAdapter.addData(pos, audioBean)
                    }
                    if (pos + 1 < mAdapter.data.size) {
                        pos++
                    }
                    if (mAdapter.data.size > 1) {
                        viewState = STATE_SELECTED
                        refreshViewByState()
                    }
                    findViewById<AudioCommentRecyclerview>(R.id.rv_audio_voice).smoothScrollToPosition(pos)
                }
            }, onFailed = {
                GlobalScope.launch(Dispatchers.Main) {
                    ToastUtil.show(App.instance, it.ifEmpty { "语音评论发送失败" })
                }
            })
        }
    }

    /**
     * A recorder failure ends the recording UI the same way as onRecordCancelled.
     */
    override fun onError2(e: Throwable) {
        if (recordDialog?.isShowing == true) {
            recordDialog?.dismiss()
        }
        callBack?.onResult(false)
        recordDialog = null
    }

    /**
     * Same cleanup as onRecordCancelled and onError2.
     */
    override fun onWarning(error: String) {
        //结束录音无效
        if (recordDialog?.isShowing == true) {
            recordDialog?.dismiss()
        }
        callBack?.onResult(false)
        recordDialog = null
    }

    /**
     * Kept after the property declarations above: Kotlin runs initializers in source order, so
     * mAdapter and viewState are set before initViews uses them. Placed above them,
     * refreshViewByState would see viewState as 0 and match no state.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_comment, this, true)
        initViews()
    }

    /**
     * Resumes where possible. An open record dialog reports true, and an empty list or a finished
     * run reports false. Playback that has already started is left alone. Otherwise the row at
     * pos, if it is 1 or more, is marked and played from its media URL.
     */
    fun refresh() {
        if (recordDialog?.isShowing == true) {
            callBack?.onResult(true)
            return;
        }
        if (mAdapter.data.size == 1 || isCommentPlaying == true) {
            callBack?.onResult(false)
            return
        } else if (isAllCommentPlayed == true) {
            return
        } else if (pos < mAdapter.data.size && pos > 0) { //暂停状态
            mAdapter.data[pos].isSelected = true
            mAdapter.data[pos].isPlaying = true
            mAdapter.notifyItemChanged(pos)

            var audioUrl = mAdapter.data[pos].mediaContent[0].url
            audioPlayer.playAudio(
                audioUrl,
                Math.round(1.0F * mAdapter.data[pos].mediaContent[0].length).toLong()
            )
        }
    }

    /**
     * Optionally reports the position first, then releases the player, recorder and adapter and
     * clears each row's playing mark; selection marks and pos are kept.
     */
    fun stopPlay(savePosition: Boolean) {
        if (savePosition) reportAudioPosition()

        audioPlayer.release()
        audioManager.releaseRecorder()
        mAdapter.release()
        mAdapter.data.forEach { it.isPlaying = false }
        mAdapter.notifyDataSetChanged()

    }

    /**
     * Values for viewState, turned into views by refreshViewByState.
     */
    companion object {
        const val STATE_NO_COMMENT = 1
        const val STATE_EMPTY_NOTICE = 2
        const val STATE_NORMAL = 3
        const val STATE_SELECTED = 4
    }
}
