/*
 * Implements a bottom-anchored comment composer that switches between typing with the soft
 * keyboard and a hold-to-record voice panel, and hands the final text to onPublishClick. The label
 * of tv_voice_keyboard doubles as the mode flag: while it reads "转换为键盘" the record panel is
 * showing, and any other label means text mode. The record panel cl_record is sized to keyboardBig
 * minus keyboardSmall, both read from preferences. Pressing btn_record starts a one-second Timer,
 * and releasing it or reaching 60 ticks stops it. Hosts push volume and text back in through
 * setVoiceVolume and setText.
 */
package com.solnevik.senior.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.ui.adapter.EmojiAdapter
import com.solnevik.senior.utils.ActivityManager
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.Preference
import com.solnevik.util.ClickThrottle
import com.solnevik.util.ToastUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * onRecordStart receives true when the record button is pressed, and false on release, cancel or
 * the 60-second timeout. onPublishClick receives the field text only when it is non-empty, and the
 * dialog then dismisses itself.
 */
class CommentDialog(
    ctx: FragmentActivity,
    private val onRecordStart: (Boolean) -> Unit,
    private val onPublishClick: (String) -> Unit
) :
    BaseDialog(ctx, R.style.commentDialogStyle) {
    /**
     * Kept as a FragmentActivity because AndPermission.with and startActivity both need it.
     */
    private val activity = ctx
    /**
     * Persisted through the Preference delegate; the first onCreate plays the hint animation and
     * writes false, so every later dialog hides the hint instead.
     */
    private var isFirstComment by Preference("is_first_comment", true)
    /**
     * This class only reads the two keyboard heights, which default to 0. Their difference becomes
     * the record panel's height, and a difference that is not positive gives a height of 0.
     */
    private var keyboardSmall by Preference("keyboard_small", 0)
    private var keyboardBig by Preference("keyboard_big", 0)
    /**
     * Captured once in onCreate from cl_record; later code mutates its height and reassigns the
     * same object so the panel is laid out again.
     */
    private var layoutParams: ViewGroup.LayoutParams? = null
    /**
     * Non-null only while a recording count is running; release and detach cancel it and clear the
     * field.
     */
    private var timer: Timer? = null
    /**
     * True between press and release; onTextChanged checks it so typed or appended text does not
     * overwrite the running time in tv_time.
     */
    private var recording: Boolean = false
    /**
     * Starts empty and receives its emoji list in onCreate.
     */
    private val emojiAdapter = EmojiAdapter(arrayListOf<String>())

    /**
     * Loaded lazily on the first press; the same instance is started on every press and cleared on
     * release or timeout.
     */
    private val anim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.record_anim)
    }

    private val tag = "CommentDialog"

    /**
     * Requests the keyboard as soon as the window attaches; the request itself runs 200 ms later
     * inside showSoftInput.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showSoftInput(true)
    }

    @SuppressLint("ClickableViewAccessibility", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment)

        // Taken before any resizing, so show and the toggle handler can apply the computed
        // keyboard height to this same object.
        layoutParams = findViewById<ConstraintLayout>(R.id.cl_record).layoutParams
        //进入页面就弹出键盘
        findViewById<EditText>(R.id.etComment).requestFocus()
        // On first use the keyboard hint icon pulses; afterwards it stays invisible.
        if (isFirstComment) {
            findViewById<ImageView>(R.id.iv_keyboard).apply {
                val anim = AnimationUtils.loadAnimation(context, R.anim.common_publish_scale_anim)
                anim.interpolator = AccelerateDecelerateInterpolator()
                startAnimation(anim)
            }
            isFirstComment = false
        } else {
            findViewById<ImageView>(R.id.iv_keyboard).visibility = View.INVISIBLE
        }

        // Tapping the field always returns to text mode, even while the record panel is open.
        findViewById<EditText>(R.id.etComment).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                //当输入内容时，将语音输入相关布局隐藏
                findViewById<ConstraintLayout>(R.id.cl_record).visibility = View.INVISIBLE
                //如果处于输入文字状态 则显示 “语音转文字 ”
                findViewById<TextView>(R.id.tv_voice_keyboard).text = "语音转文字"
                showSoftInput(true)
            }
        })

        findViewById<ImageView>(R.id.iv_clear_text).setOnClickListener {
            findViewById<EditText>(R.id.etComment).setText("")
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_record).visibility = View.INVISIBLE
            //如果处于输入文字状态 则显示 “语音转文字 ”
            findViewById<TextView>(R.id.tv_voice_keyboard).text = "语音转文字"
            showSoftInput(true)
        }
        // Only a completely empty field is rejected; whitespace-only text still reaches
        // onPublishClick.
        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            val content = findViewById<EditText>(R.id.etComment).text.toString()
            if (content.isEmpty()) {
                ToastUtil.show(context, "评论内容不能为空")
                return@setOnClickListener
            }
            onPublishClick.invoke(content)
            dismiss()
        }
        // A single horizontal row of emoji buttons.
        findViewById<RecyclerView>(R.id.rv_emo_list).apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = emojiAdapter
        }
        emojiAdapter.setList(
            listOf(
                "\uD83C\uDF39",
                "\uD83D\uDC4D",
                "\uD83D\uDE4F",
                "\uD83D\uDC4C",
                "\uD83D\uDE04",
                "\uD83D\uDC96",
                "\uD83C\uDF89",
                "\u2615"
            )
        )
        // Each tap appends the tapped string three times at the end of the field, not at the
        // cursor. For example, tapping position 0 adds that emoji thrice.
        emojiAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                findViewById<EditText>(R.id.etComment).append((emojiAdapter.getItem(position) as String) + (emojiAdapter.getItem(position) as String) + (emojiAdapter.getItem(position) as String))
                Analytics.expressionButtonClick()
            }
        })
        // Toggles between text mode and voice mode; ClickThrottle drops rapid repeat taps.
        findViewById<TextView>(R.id.tv_voice_keyboard).setOnClickListener {
            //防止重复点击
            if (!ClickThrottle.canClick()) {
                return@setOnClickListener
            }
            //判断点唯一下之前是否正在展示第一次使用评论的动画
            findViewById<ImageView>(R.id.iv_keyboard).apply {
                // If the first-run hint is still visible, it is hidden and both permissions are
                // requested with no-op callbacks. The toggle logic below then runs regardless of
                // the result.
                if (this.visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.iv_keyboard).visibility = View.INVISIBLE
                    AndPermission.with(activity).runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                        .onGranted(PermissionGrantedCallback).onDenied(PermissionDeniedCallback).start()
                }
            }
            // For example, keyboardBig 1800 and keyboardSmall 1000 give an 800 px panel. If both
            // are still 0, the height becomes 0.
            val height = keyboardBig - keyboardSmall
            layoutParams?.height = if (height > 0) height else 0
            findViewById<ConstraintLayout>(R.id.cl_record).layoutParams = layoutParams
            val text = findViewById<TextView>(R.id.tv_voice_keyboard).text.toString()
            // The label is the mode flag: this branch leaves voice mode for the keyboard, and the
            // else branch enters voice mode.
            if ("转换为键盘" == text) {
                //切换成语音转文字状态时，提示语音转文字
                findViewById<TextView>(R.id.tv_voice_keyboard).text = "语音转文字"
                val drawable = ContextCompat.getDrawable(context, R.drawable.yy_icon)
                drawable?.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                );
                findViewById<TextView>(R.id.tv_voice_keyboard).setCompoundDrawables(
                    drawable,
                    null,
                    null,
                    null
                )
                //读取键盘高度（结果未使用）
                keyboardBig
                keyboardSmall
                //根据键盘展开切换为键盘
                showSoftInput(true)
                findViewById<ConstraintLayout>(R.id.cl_record).visibility = View.INVISIBLE
            } else {
                Analytics.voiceInputButtonClick()
                // The permission check uses ActivityManager.instance.realTop as its context, while
                // the request below uses activity.
                if (AndPermission.hasPermissions(ActivityManager.instance.realTop,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )) {
                    //判断是否已经获取权限
                    showVoicePanel()
                } else {
                    //动态申请权限
                    AndPermission.with(activity).runtime()
                        .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(Action<List<String>> {
                            showVoicePanel()
                        }).onDenied(Action<List<String>> {
                            // On denial, a confirm dialog offers "关闭", which closes it through
                            // DismissDialogAction, or "去开启", which opens this app's system
                            // settings page.
                            CommonConfirmCancelDialog(
                                activity,
                                "您还未开启权限，是否开启录音权限和文件权限？",
                                DismissDialogAction,
                                {
                                    goPermissionSetting()
                                },
                                "关闭",
                                "去开启"
                            ).apply { show() }
                        }).start()
                }
            }
        }
        // Returning true consumes every event, so the button keeps receiving the matching UP or
        // CANCEL after DOWN.
        findViewById<Button>(R.id.btn_record).setOnTouchListener { v, event ->
            when (event?.action) {
                //按下
                MotionEvent.ACTION_DOWN -> {
                    recording = true
                    // Posts false on press and true on release on the "album_pause_start" channel
                    // of EventHub.
                    EventHub.getInstance().with<Boolean>("album_pause_start").postValue(
                        false
                    )
                    v.setBackgroundResource(R.drawable.ht_xz_icon)
                    onRecordStart.invoke(true)
                    countTime()
                    findViewById<View>(R.id.view_circle_anim).startAnimation(anim)
                    findViewById<ImageView>(R.id.iv_keyboard).visibility = View.INVISIBLE
                    //判断语音条在首次显示时 需要初始化
                    if (findViewById<ProgressBar>(R.id.pb_left).visibility != View.VISIBLE) {
                        findViewById<ProgressBar>(R.id.pb_left).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.pb_right).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time).text = "00:00"
                    }
                    Analytics.clickMicrophone()
                }
                //抬起
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    recording = false
                    EventHub.getInstance().with<Boolean>("album_pause_start").postValue(
                        true
                    )
                    v.setBackgroundResource(R.drawable.ht_icon)
                    onRecordStart.invoke(false)
                    findViewById<ProgressBar>(R.id.pb_left).visibility = View.INVISIBLE
                    findViewById<ProgressBar>(R.id.pb_right).visibility = View.INVISIBLE
                    // The hint after release depends on whether the field already holds text.
                    if (!findViewById<EditText>(R.id.etComment).text.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time).text = "内容追加至文本框"
                    } else {
                        findViewById<TextView>(R.id.tv_time).text = "时间不超过一分钟"
                    }
                    // Stops the count so no further ticks update tv_time after release.
                    timer?.cancel()
                    timer = null
                    findViewById<View>(R.id.view_circle_anim).clearAnimation()
                }
            }
            return@setOnTouchListener true
        }
        // Keeps the hint icon, the clear button and the tv_time hint in step with the field's
        // content.
        findViewById<EditText>(R.id.etComment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<ImageView>(R.id.iv_keyboard).apply {
                    if (visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.iv_keyboard).visibility = View.INVISIBLE
                    }
                }
            }

            // tv_time is only replaced while not recording, so appended text does not hide the
            // elapsed time. An empty field restores the duration hint.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) {
                    if (!recording) {
                        findViewById<TextView>(R.id.tv_time).text = "内容追加至输入框"
                    }
                    findViewById<ImageView>(R.id.iv_clear_text).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_time).text = "时间不超过1分钟"
                    findViewById<ImageView>(R.id.iv_clear_text).visibility = View.INVISIBLE
                }
                // The 140-character check only shows a toast, on every change while the length is
                // at least 140. For example, both the 140th and the 141st character trigger it;
                // nothing here truncates the text.
                if (s!!.length >= 140) {
                    ToastUtil.show(activity, "最多输入140个字")
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    /**
     * Resets to text mode and stops any count, so the next attach starts with the label, the panel
     * and the timer cleared.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<TextView>(R.id.tv_voice_keyboard).text = "语音转文字"
        findViewById<ConstraintLayout>(R.id.cl_record).visibility = View.INVISIBLE
        timer?.cancel()
        timer = null
    }


    /**
     * Modifies the window's attributes in place to make it full width, wrap its height, sit at the
     * bottom and dim what is behind it to 0.4.
     */
    override fun onStart() {
        super.onStart()
        window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.dimAmount = 0.4f
            lp.gravity = Gravity.BOTTOM
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d(tag, "onWindowFocusChanged() called with: hasFocus = $hasFocus")
    }

    /**
     * Hides the panel first, then sizes it 200 ms later, the same delay showSoftInput uses.
     */
    override fun show() {
        super.show()
        findViewById<ConstraintLayout>(R.id.cl_record).visibility = View.INVISIBLE
        Handler().postDelayed({
            val height = keyboardBig - keyboardSmall
            layoutParams?.height = if (height > 0) height else 0
            findViewById<ConstraintLayout>(R.id.cl_record).layoutParams = layoutParams
        }, 200)
    }

    private fun countTime() {
        // The tick counter lives in the closure; it is incremented on the Timer thread, and view
        // updates are dispatched to Main.
        var i = 0
        timer = Timer()
        // The first tick fires immediately and then every 1000 ms. For example, i=1 shows "00:01",
        // i=9 shows "00:09", i=10 shows "00:10", and i=60 enters the timeout branch.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                i++
                GlobalScope.launch(Dispatchers.Main) {
                    if (i < 60) {
                        findViewById<TextView>(R.id.tv_time).text = "00:" + if (i >= 10) i else "0$i"
                    } else {
                        onRecordStart.invoke(false)
                        findViewById<View>(R.id.view_circle_anim).clearAnimation()
                        findViewById<TextView>(R.id.tv_time).text = "语音已超时"
                        findViewById<Button>(R.id.btn_record).setBackgroundResource(R.drawable.ht_icon)
                        val vibrator =
                            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        // Vibration runs only on API 26 and above, as a single 500 ms pulse at
                        // amplitude 100.
                        if (Build.VERSION.SDK_INT >= 26) {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, 100));
                        }
                        timer?.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * No-op callbacks passed to the first-run permission request in the toggle handler.
     */
    private object PermissionGrantedCallback : Action<List<String>> {
        override fun onAction(data: List<String>?) {
        }
    }

    private object PermissionDeniedCallback : Action<List<String>> {
        override fun onAction(data: List<String>?) {
        }
    }

    /**
     * Used as the close action of the permission confirm dialog; it dismisses whichever dialog it
     * receives.
     */
    private object DismissDialogAction : (Dialog) -> Unit {
        override fun invoke(p1: Dialog) {
            p1.dismiss()
        }
    }

    /**
     * Opens this package's app-details settings page. FLAG_ACTIVITY_NEW_TASK is added to the
     * intent.
     */
    private fun goPermissionSetting() {
        val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + activity.packageName)
        )
        mIntent.addCategory(Intent.CATEGORY_DEFAULT)
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(mIntent)
    }


    /**
     * Enters voice mode: swaps the icon and label, hides the keyboard, reapplies the stored layout
     * params and shows the panel.
     */
    private fun showVoicePanel() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.jp_icon)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
        findViewById<TextView>(R.id.tv_voice_keyboard).setCompoundDrawables(drawable, null, null, null)
        findViewById<TextView>(R.id.tv_voice_keyboard).text = "转换为键盘"
        showSoftInput(false)
        findViewById<ConstraintLayout>(R.id.cl_record).layoutParams = layoutParams
        findViewById<ConstraintLayout>(R.id.cl_record).visibility = View.VISIBLE
    }

    /**
     * Acts only in text mode. GONE rather than INVISIBLE lets the panel release its space.
     */
    fun showOnlyInput() {
        if ("语音转文字" == findViewById<TextView>(R.id.tv_voice_keyboard).text.toString()){
            findViewById<ConstraintLayout>(R.id.cl_record).visibility = View.GONE
        }
    }

    /**
     * Both actions run after 200 ms. Hiding uses the decor view's window token, and showing also
     * resets the label to text mode.
     */
    private fun showSoftInput(isShow: Boolean) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        Handler().postDelayed({
            if (isShow) {
                inputMethodManager.showSoftInput(
                    findViewById<EditText>(R.id.etComment),
                    0
                )
                //显示键盘时，将语音转文字
                findViewById<TextView>(R.id.tv_voice_keyboard).text = "语音转文字"
            } else {
                inputMethodManager.hideSoftInputFromWindow(
                    window?.peekDecorView()?.windowToken,
                    0
                )
            }
        }, 200)
    }

    /**
     * Both bars always show the same progress value.
     */
    fun setVoiceVolume(progress: Int) {
        findViewById<ProgressBar>(R.id.pb_left).progress = progress
        findViewById<ProgressBar>(R.id.pb_right).progress = progress
    }


    /**
     * Clearing the field fires the watcher's empty branch, which hides the clear button and
     * restores the duration hint.
     */
    fun clearCommentText() {
        if (findViewById<EditText>(R.id.etComment) != null){
            findViewById<EditText>(R.id.etComment).setText("")
        }
    }

    /**
     * Appends to the end of the current text rather than replacing it.
     */
    fun setText(text :String){
        findViewById<EditText>(R.id.etComment).append(text)
    }


}
