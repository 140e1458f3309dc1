/*
 * Runs the picture-and-text publish screen. pictures holds the chosen local paths in display
 * order: the gallery picker appends to it, a crop result replaces the entry at cropIndex, and
 * showPictures rebuilds the thumbnail row from it every time. The topic is read from
 * App.instance.currentTopic and read again after AllTopicActivity returns OK. publish builds a
 * Post from the text, the session user and that topic. The view model's liveData then drives the
 * loading dialog and error toasts; on success it clears the topic and closes with RESULT_OK.
 */
package com.solnevik.senior.ui.graphic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.toastText
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.senior.file.crop.CropBuilder
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.ui.home.square.AllTopicActivity
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.UserSession

/**
 * Writes a picture-and-text post (postType 0): text, up to [MAX_PICTURES] pictures from the
 * gallery (a tap on one crops it), and the topic picked in AllTopicActivity. Publishing uploads
 * the pictures and creates the post through [PostViewModel]; a post with neither text nor
 * pictures is refused.
 */
class ContentPublishActivity : BaseActivity() {

    private val viewModel: PostViewModel by viewModels()
    private val pictures = arrayListOf<String>()
    /**
     * Index of the picture being cropped. It stays -1 until a thumbnail is tapped and is checked
     * against pictures.indices before use.
     */
    private var cropIndex = -1

    override fun getLayoutResId(): Int = R.layout.activity_content_publish

    override fun initView() {
        findViewById<View>(R.id.iv_content_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_add_pictures).setOnClickListener {
            // Passes the room left, MAX_PICTURES minus those already chosen; with 3 chosen it
            // passes 6.
            ChoiceImageActivity.start(this, MAX_PICTURES - pictures.size) { images ->
                pictures.addAll(images.map { it.path })
                showPictures()
            }
        }
        findViewById<View>(R.id.tv_content_topic).setOnClickListener {
            AllTopicActivity.startForResult(this, false, REQ_TOPIC)
        }
        findViewById<View>(R.id.tv_content_publish).setOnClickListener { publish() }
    }

    override fun initData() {
        viewModel.liveData.observe(this) {
            if (it.isShowLoading) showLoading() else hideLoading()
            // An error re-enables the publish button that publish disabled, so the user can try
            // again.
            it.errorMessage?.let { message ->
                findViewById<View>(R.id.tv_content_publish).isEnabled = true
                toastText(message)
            }
            if (it.isSuccess) {
                toastText(getString(R.string.post_publish_success_alert))
                // The topic is cleared so the next post starts without one, and publish_success is
                // set to true on EventHub for any observers.
                App.instance.currentTopic = null
                EventHub.instance.getEvent<Boolean>("publish_success").setValue(true)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        showTopic()
    }

    private fun publish() {
        val text = findViewById<EditText>(R.id.et_content_text).text.toString().trim()
        // Text that is only whitespace counts as empty after the trim.
        if (text.isEmpty() && pictures.isEmpty()) {
            toastText("说点什么吧！")
            return
        }
        // Stays disabled until the view model reports an error or success, so a second tap does
        // not publish twice.
        findViewById<View>(R.id.tv_content_publish).isEnabled = false
        val topic = App.instance.currentTopic
        val post = Post(
            postType = 0,
            textContent = text,
            userId = UserSession.instance.userId,
            avatar = UserSession.instance.avatar,
            nickname = UserSession.instance.nickname,
            topic = topic?.topic?.toString() ?: "",
            topicId = topic?.id?.toString() ?: "",
            topicViewed = topic?.viewed ?: 0
        )
        // A copy of the list is passed, so later changes to pictures do not alter what this call
        // receives.
        viewModel.publishPost(post, ArrayList(pictures))
    }

    private fun showPictures() {
        val container = findViewById<LinearLayout>(R.id.ll_pictures)
        // Views are rebuilt from scratch, so the index each click listener captures matches the
        // list.
        container.removeAllViews()
        val size = CoolKtxUtils.dp2px(80)
        pictures.forEachIndexed { index, path ->
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            container.addView(image, LinearLayout.LayoutParams(size, size).apply { marginEnd = CoolKtxUtils.dp2px(5) })
            Glide.with(this).load(path).into(image)
            image.setOnClickListener {
                // The index is remembered because the crop result comes back through
                // onActivityResult with only the request code.
                cropIndex = index
                CropBuilder.of(path).setMode(CropBuilder.MODE_FIT).setWidth(CROP_SIZE).setHeight(CROP_SIZE)
                    .setRequestCode(REQ_CROP).start(this)
            }
        }
    }

    private fun showTopic() {
        App.instance.currentTopic?.let { findViewById<TextView>(R.id.tv_content_topic).text = "#${it.topic}" }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // The index check guards against an out-of-range cropIndex. A missing "data" extra leaves
        // the picture unchanged, but the row is still redrawn.
        if (requestCode == REQ_CROP && cropIndex in pictures.indices) {
            data?.getStringExtra("data")?.let { pictures[cropIndex] = it }
            showPictures()
        } else if (requestCode == REQ_TOPIC) {
            showTopic()
        }
    }

    companion object {
        private const val MAX_PICTURES = 9
        private const val CROP_SIZE = 1080
        private const val REQ_CROP = 301
        private const val REQ_TOPIC = 302

        /** [fromDetail]: opened from a post's detail page. */
        fun start(context: Context, fromDetail: Boolean = false) {
            val intent = Intent(context, ContentPublishActivity::class.java).putExtra("from_detail", fromDetail)
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is FragmentActivity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
