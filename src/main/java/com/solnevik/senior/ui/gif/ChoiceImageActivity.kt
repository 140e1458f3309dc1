/*
 * Shows a three-column grid of the device's images and/or mp4 videos, read from MediaStore, and
 * returns the picks to the calling screen. A caller uses one of the companion start functions.
 * These store the mode, the media kind and the preselected items in companion fields before
 * launching; initData and loadMedia read those fields, so they must be set before the activity is
 * created. initData registers one of two item binders, whose selected-count LiveData drives the
 * confirm button, and then asks for storage permission. Only a grant leads to loadMedia, which
 * queries on the IO dispatcher and fills the shared items list on the main thread. Confirm returns
 * the chosen ImageRes list under KEY_IMAGES with RESULT_OK, which ActivityResultHelper hands to
 * the caller's callback.
 */
package com.solnevik.senior.ui.gif

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.MultiTypeAdapter
import com.noober.background.view.BLTextView
import com.yanzhenjie.permission.AndPermission
import com.solnevik.core.base.BaseActivity
import com.solnevik.core.jump.ActivityResultHelper
import com.solnevik.coolktx.dp2px
import com.solnevik.coolktx.launchIOWhenCreated
import com.solnevik.coolktx.toastText
import com.solnevik.senior.R
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.itembinder.ChoiceMultiImageItemBinder
import com.solnevik.senior.itembinder.ChoiceSingleImageItemBinder
import com.solnevik.senior.ui.graphic.NoVideoView
import com.solnevik.senior.ui.publish.ModelPreviewListActivity
import com.solnevik.senior.utils.ActivityManager
import com.solnevik.senior.utils.logD
import com.solnevik.senior.utils.logE
import com.solnevik.senior.widgt.GridSpacingDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.simple.sv.StateView
import kotlin.math.roundToInt

class ChoiceImageActivity : BaseActivity() {
    private val className = ChoiceImageActivity::class.java.simpleName
    /**
     * Backing list shared by reference with the adapter and the binders; loadMedia clears and
     * refills it in place, so reassigning it would leave them showing the old list.
     */
    private var items = arrayListOf<ImageRes>()
    private var adapter = MultiTypeAdapter(items)
    /**
     * Only one of the two binders is created, chosen by mType in initData, and the other stays
     * null; the confirm handler uses !! only when mType is not TYPE_ALL, and loadMedia uses ?. so
     * that the single-binder mode skips it.
     */
    private var multiImageBinder: ChoiceMultiImageItemBinder? = null
    private var singleImageBinder: ChoiceSingleImageItemBinder? = null


    private val stateView by lazy {
        StateView.l.a().a(NoVideoView()).a(findViewById<RecyclerView>(R.id.rv_images))
    }

    companion object {
        const val TYPE_ALL = 1
        const val TYPE_IMAGE = 2
        const val TYPE_VIDEO = 3

        /**
         * Companion fields outlive any one screen: each start call overwrites them, and a new
         * activity instance reads whatever the last call stored.
         */
        private var mType: Int = TYPE_ALL
        /**
         * loadMedia compares this value against TYPE_ALL, TYPE_IMAGE and TYPE_VIDEO to pick which
         * media to query; with the default of TYPE_IMAGE only images load, and a value outside
         * 1..3 loads nothing.
         */
        private var mCountLimit = -1
        /**
         * Items to show as already chosen: queryImages marks matches by path, and loadMedia copies
         * them into the multi binder's selection.
         */
        private var selectedImages: List<ImageRes>? = null
        private const val KEY_IMAGES = "images"
        private const val TAG = "ChoiceImageActivity"

        fun start2(
            context: FragmentActivity,
            type: Int = TYPE_ALL,
            count: Int = TYPE_IMAGE,
            selectedImageRes: List<ImageRes>? = null,
            onResult: (ArrayList<ImageRes>) -> Unit
        ) {
            // The fields are written before the launch because the activity reads them rather than
            // Intent extras.
            mType = type
            mCountLimit = count
            selectedImages = selectedImageRes
            ActivityResultHelper(context).startActivityForResult(
                ChoiceImageActivity::class.java
            ) { _, data ->
                data?.getParcelableArrayListExtra<ImageRes>(KEY_IMAGES)?.let(onResult)
            }
        }

        /** [start2] under the name and first parameter name that most screens call it by. */
        fun start(
            context: FragmentActivity,
            maxCount: Int = TYPE_ALL,
            count: Int = TYPE_IMAGE,
            selectedImageRes: List<ImageRes>? = null,
            onResult: (ArrayList<ImageRes>) -> Unit
        ) = start2(context, maxCount, count, selectedImageRes, onResult)

        fun startWithFinishOption(
            context: FragmentActivity,
            type: Int = TYPE_ALL,
            count: Int = TYPE_IMAGE,
            onResult: (ArrayList<ImageRes>) -> Unit,
            selectedImageRes: List<ImageRes>? = null,
            finishOption: (isOk: Boolean) -> Unit = {}
        ) {
            mType = type
            mCountLimit = count
            selectedImages = selectedImageRes
            ActivityResultHelper(context).startActivityForResult(
                ChoiceImageActivity::class.java
            ) { resultCode, data ->
                finishOption(resultCode == Activity.RESULT_OK)
                data?.getParcelableArrayListExtra<ImageRes>(KEY_IMAGES)?.let(onResult)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_choice_image
    }

    override fun initData() {
        // Starts with the button disabled at zero; the binder's LiveData then updates it on each
        // selection change.
        updateConfirmButton(0)
        // loadMedia fills items only from a coroutine that posts back to the main thread, so the
        // binder registered below is in place by then.
        requestPermissions()
        adapter.apply {
            when (mType) {
                // TYPE_ALL uses the single binder, which receives selectedImages directly; every
                // other mode uses the multi binder, which gets mType but not the preselection
                // until loadMedia copies it in.
                TYPE_ALL -> {
                    singleImageBinder =
                        ChoiceSingleImageItemBinder(this@ChoiceImageActivity.items, selectedImages).apply {
                            selectedCountLiveData.observe(this@ChoiceImageActivity,
                                Observer { selectedCount ->
                                    updateConfirmButton(selectedCount)
                                })
                        }
                    register(singleImageBinder!!)
                }

                else -> {
                    multiImageBinder = ChoiceMultiImageItemBinder(mType, this@ChoiceImageActivity.items).apply {
                        getSelectedCountLiveData().observe(this@ChoiceImageActivity, Observer { selectedCount ->
                            updateConfirmButton(selectedCount)
                        })
                    }
                    register(multiImageBinder!!)
                }
            }
        }
    }

    override fun initView() {
        stateView.a()
        try {
            // Wrapped in try so that a failure setting the navigation bar color does not stop the
            // screen from opening.
            window.navigationBarColor = Color.parseColor("#121212")
        } catch (t: Throwable) {
        }

        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            // Result code 100 with an empty Intent tells callers the user backed out;
            // startWithFinishOption reports it as false, and no images are delivered.
            setResult(100, Intent())
            finish()
            ModelPreviewListActivity.setPlaying(false)
        }
        findViewById<BLTextView>(R.id.btn_confirm).setOnClickListener {
            // In TYPE_ALL mode the selection is read from the isSelected flags on items; otherwise
            // the multi binder keeps its own list.
            val selectedImages = if (mType == TYPE_ALL) {
                items.filter { it.isSelected }
            } else {
                multiImageBinder!!.getSelectedList()
            }
            if (selectedImages.isEmpty()) {
                toastText("至少选择一张照片")
                return@setOnClickListener
            }
            logD(selectedImages.toString())
            // The cast requires the selection to be an ArrayList at runtime, because
            // putParcelableArrayListExtra takes only that type.
            finishWithImages(selectedImages as ArrayList<ImageRes>)
        }
        findViewById<RecyclerView>(R.id.rv_images).apply {
            // Three columns with 2dp gaps between cells, matching the span count given to
            // GridSpacingDecoration.
            layoutManager = GridLayoutManager(applicationContext, 3)
            addItemDecoration(
                GridSpacingDecoration(
                    3,
                    dp2px(2),
                    dp2px(2)
                )
            )
            // Durations are zeroed and then the animator is dropped entirely, so selection changes
            // redraw cells without any animation.
            itemAnimator?.addDuration = 0
            itemAnimator?.changeDuration = 0
            itemAnimator?.moveDuration = 0
            itemAnimator?.removeDuration = 0
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            adapter = this@ChoiceImageActivity.adapter
            itemAnimator = null
        }
    }

    override fun onBackPressed() {
        // System back also stops playback in ModelPreviewListActivity; super finishes without
        // setResult, so the caller sees a cancel with no data.
        ModelPreviewListActivity.setPlaying(false)
        super.onBackPressed()
    }

    /**
     * Opens this app's system details page in a new task and closes the picker, so the caller
     * receives no images and the user must reopen the picker after granting.
     */
    private fun goPermissionSetting() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + this.packageName)
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    @SuppressLint("RestrictedApi")
    private fun requestPermissions() {
        AndPermission.with(this)
            .runtime()
            .permission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            .onGranted {
                loadMedia()
            }
            .onDenied {
                // The dialog is attached to whatever activity ActivityManager reports on top, cast
                // to FragmentActivity; its first button closes the picker and the second sends the
                // user to settings.
                CommonConfirmCancelDialog(
                    ActivityManager.instance.realTop as FragmentActivity,
                    "您还未开启权限，是否开启文件存储权限？",
                    firstBlock = {
                        it.dismiss()
                        finish()
                    },

                    secondBlock = {
                        goPermissionSetting()
                    },

                    firstButton = "关闭",
                    secondButton = "去开启"
                ).show()
            }
            .start()
    }

    private fun loadMedia() {
        // The first lambda handles any exception thrown by the queries: it logs under className
        // and shows a toast, leaving the grid empty.
        lifecycleScope.launchIOWhenCreated({
            logE(it.message.toString(), className)
            toastText("查询异常")
        }) {
            val list: ArrayList<ImageRes> = arrayListOf()
            // mCountLimit picks the media: TYPE_ALL merges both kinds newest first, TYPE_IMAGE and
            // TYPE_VIDEO each load one kind, and any other value leaves list empty.
            when (mCountLimit) {
                TYPE_ALL -> {
                    val imageList = queryImages()
                    val videos = queryVideos()
                    mergeAndSort(list, imageList, videos)
                }

                TYPE_IMAGE -> {
                    list.addAll(queryImages())
                }

                TYPE_VIDEO -> {
                    list.addAll(queryVideos())
                }
            }
            // UI updates switch back to the main thread because items is read by the RecyclerView
            // adapter.
            withContext(Dispatchers.Main) {
                // Video-only mode retitles the screen, and only in that mode does an empty result
                // call the state view.
                if (TYPE_VIDEO == mCountLimit) {
                    findViewById<TextView>(R.id.tv_title).apply {
                        text = "选择视频素材"
                    }
                    if (list.isEmpty()) {
                        stateView.b()
                    }
                }
                hideLoading()
                items.clear()
                items.addAll(list)
                // A full refresh is used because the whole list is replaced at once.
                adapter.notifyDataSetChanged()
                val selected = selectedImages
                // Preselection is applied after the refill: the multi binder's list is replaced
                // with selectedImages and the button shows their count, so two preselected items
                // give 确定(2) before any tap. In TYPE_ALL mode multiImageBinder is null and only
                // the button changes, since the flags were already set in queryImages.
                if (selected != null) {
                    multiImageBinder?.apply {
                        getSelectedList().clear()
                        getSelectedList().addAll(selected)
                    }
                    updateConfirmButton(selected.size)
                }

            }
        }
    }


    /**
     * 查询图片
     */
    @SuppressLint("Range", "Recycle")
    private fun queryImages(): List<ImageRes> {
        // Keyed by path so that a path returned twice keeps one entry, while the LinkedHashMap
        // keeps the cursor's newest-first order for the output list.
        val map = LinkedHashMap<String, ImageRes>()
        val list = mutableListOf<ImageRes>()
        //图片资源地址
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        //图片信息
        val columns = arrayOf(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
        // 图片格式
        val arrays = arrayOf("image/jpeg", "image/png", "image/jpg")
        // The three MIME types are matched through OR placeholders filled from arrays, with rows
        // sorted by DATE_MODIFIED descending.
        val cursor: Cursor? = contentResolver?.query(
            uri,
            columns,
            MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?",
            arrays, MediaStore.Images.Media.DATE_MODIFIED + " desc "
        )

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val time =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) //因为我们要查询图片，音频，视频我们要区分什么时候添加的自然是时间
                val videoWidth =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                val videoHeight =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                // Rows without a path are skipped because the path is both the map key and the
                // match key for preselection.
                if (path.isNullOrEmpty()) {
                    continue
                }
                map[path] = ImageRes(path).apply {
                    this.type = 0
                    this.time = time
                    // Width and height are read as Long and converted to Int by rounding through
                    // Float.
                    this.videoWidth = (1.0f * videoWidth).roundToInt()
                    this.videoHeight = (1.0f * videoHeight).roundToInt()
                }
            }
            cursor.close()
        }
        // Preselected entries are flagged by path; any path not in the query result is ignored, so
        // items deleted since the earlier pick are not restored.
        selectedImages
            ?.forEach {
                map[it.path]?.isSelected = true
            }
        for (entry in map.entries) {
            list.add(entry.value)
        }
        return list
    }


    /**
     * 查询视频
     */
    @SuppressLint("Range", "Recycle")
    private fun queryVideos(): List<ImageRes> {
        var videoList = mutableListOf<ImageRes>()
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
        )
        val arrays = arrayOf("video/mp4")
        // Only mp4 videos are queried, newest first by DATE_MODIFIED.
        val cursor: Cursor? = contentResolver?.query(
            uri, columns,
            MediaStore.Video.Media.MIME_TYPE + "=?", arrays,
            MediaStore.Video.Media.DATE_MODIFIED + " desc "
        )

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val id =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)) //视频的id
                val path =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)) //视频的路径
                val duration =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) //视频的时长
                val size =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)) / 1024 //视频的大小
                val name =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)) //视频的名称
                val time =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)) //因为我们要查询图片，音频，视频我们要区分什么时候添加的自然是时间
                val videoWidth =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH))
                val videoHeight =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT))
                videoList.add(ImageRes(path).apply {
                    previewPath = path
                    this.duration = duration
                    // type 1 marks videos and 0 marks images; previewPath is the file path itself,
                    // and unlike images no preselection flag is set here.
                    this.type = 1
                    this.videoWidth = (1.0f * videoWidth).roundToInt()
                    this.videoHeight = (1.0f * videoHeight).roundToInt()
                    displayName = name
                    this.time = time
                })
            }
            cursor.close()
        }
        return videoList
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateConfirmButton(selectedCount: Int) {
        findViewById<BLTextView>(R.id.btn_confirm).apply {
            text =
                if (selectedCount > 0) "确定($selectedCount)" else "确定"
            alpha = if (selectedCount > 0) 1.0f else 0.6f
            isEnabled = selectedCount > 0
        }
    }

    override fun useDarkStatus(): Boolean {
        return false
    }

    private fun finishWithImages(images: ArrayList<ImageRes>) {
        val intent = Intent()
        // KEY_IMAGES is the extra that the start callbacks read back, and RESULT_OK is what
        // startWithFinishOption reports as true.
        intent.putParcelableArrayListExtra(KEY_IMAGES, images)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun mergeAndSort(
        list: MutableList<ImageRes>,
        imageList: List<ImageRes>,
        videoList: List<ImageRes>
    ): MutableList<ImageRes> {
        // Videos go in before images and the sort is stable, so on equal times a video stays
        // ahead; a video at 100 and images at 200 and 100 order as image 200, video 100, image
        // 100.
        list.addAll(videoList)
        list.addAll(imageList)
        // newest first
        list.sortWith { a, b ->
            b.time.compareTo(a.time)
        }
        // The same list passed in is returned after sorting in place; loadMedia relies on the
        // mutation, not the return value.
        return list
    }
}
