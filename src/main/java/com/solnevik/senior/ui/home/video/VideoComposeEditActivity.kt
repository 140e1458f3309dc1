/*
 * Hosts the preview-and-export screen for a template video built from an LSOAexModule shared on
 * App.instance(). `start` stores its arguments in companion fields and launches the activity.
 * `initView` then creates the LSOAexPlayer asynchronously; once it is created, `startAEPreview`
 * registers all player listeners and starts playback. Material rendering progress drives
 * `exportDialog`, and export progress drives `modelLoadDialog`. When export completes, the result
 * is copied into DCIM, added to the media store, and handed to PostPreviewActivity.
 */
package com.solnevik.senior.ui.home.video

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lansosdk.aex.LSOAexImage
import com.lansosdk.aex.LSOAexOption
import com.lansosdk.box.LSOAexModule
import com.lansosdk.box.LSOScaleType
import com.lansosdk.box.OnCreateListener
import com.lansosdk.box.OnLanSongSDKCompressListener
import com.lansosdk.box.OnLanSongSDKExportCompletedListener
import com.lansosdk.videoeditor.LSOAexPlayer
import com.solnevik.coolktx.dp
import com.solnevik.coolktx.launchIO
import com.solnevik.coolktx.toastText
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.dialog.VideoEditGuideDialog
import com.solnevik.senior.dialog.VideoModelLoadDialog
import com.solnevik.senior.dialog.VideoSourceEditDialog
import com.solnevik.senior.file.crop.CropBuilder
import com.solnevik.senior.ui.adapter.VideoSourceEditViewAdapter
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.ui.gif.PostPreviewActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.PostUtils
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.download.AeFIleHelper
import com.solnevik.senior.utils.logD
import com.solnevik.senior.widgt.ImageToast
import com.solnevik.util.ScreenUtils
import com.solnevik.util.ToastUtil
import java.io.File
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频预览页
 */
class VideoComposeEditActivity : BaseVMActivity(), View.OnClickListener {

    /**
     * Taken from App.instance().aexModule in initView; initVideoPlay and startAEPreview do nothing
     * useful while it is null.
     */
    private var aexModule: LSOAexModule? = null
    /**
     * Assigned in startObserve; read only by the export click handler.
     */
    private lateinit var viewModel: VideoPreviewEditViewModel

    private var exportStartTime: Long = 0 //视频导出开始时间
    var xuanrenStartTime: Long = 0 //素材渲染开始时间
    var MAKEStartTime: Long = 0

    companion object {
        /**
         * Handle types passed back by VideoSourceEditDialog and matched in the item-click `when`.
         */
        const val HANDLE_TYPE_CROP = 1
        const val HANDLE_TYPE_REPLACE = 21
        /**
         * Companion fields are static, so every instance shares them, and a later `start` call
         * overwrites them. The activity reads them only after `start` has filled them.
         */
        private var modelCode = ""
        private var postId = ""
        /**
         * Stores all arguments before creating the intent, because the activity reads its inputs
         * from these statics rather than from intent extras.
         */
        fun start(context: FragmentActivity, code: String, name: String, isFromDetail: Boolean, fromWhere: String, id: String) {
            this.modelCode = code
            this.modeName = name
            this.sourceFrom = fromWhere
            this.isGuideShown = isFromDetail
            this.postId = id
            val intent = Intent(context,VideoComposeEditActivity::class.java)
            context.startActivity(intent)
        }

        private var isGuideShown = false
        //模板的名字,用来统计
        private var modeName = ""
        private var sourceFrom = ""
    }


    /**
     * Shows material rendering and preparation progress before playback.
     */
    private var exportDialog: VideoModelLoadDialog? = null
    /**
     * Shows export and save progress. It is nulled on completion and on error so the next export
     * builds a new one.
     */
    private var modelLoadDialog: VideoModelLoadDialog? = null

    /**
     * Both the back button and tv_cancel route here. On confirm, it logs analytics, drops the
     * shared module so the next edit starts fresh, and finishes; the cancel lambda does nothing.
     */
    private fun noticeOut() {
        CommonConfirmCancelDialog(
            this, "是否退出编辑？",
            {
                Analytics.clickPreview("预览页", "合成视频")
                App.instance().aexModule = null
                it.dismiss()
                finish()
            },
            {

            }, "确定", "取消", true).show()
    }


    /**
     * Runs from the player's onCreateAsync callback. It attaches the module, registers every
     * listener, and only then starts preview, so no early callbacks are missed.
     */
    private fun startAEPreview() {
        val exampleAexBox = findViewById<LSOAexPlayer>(R.id.aex_view)
        // Returns early if the player is already running, so the module and listeners are not
        // attached twice.
        if (exampleAexBox.isRunning) {
            return
        }
        exampleAexBox.addAeModule(aexModule)
        // 设置一个监听, 用来知道AEX开始了那张图片(比如做AEX转场的时候).
        // 不是必须的.
        exampleAexBox.setOnAexImageChangedListener { toIndex, _ ->

            if (toIndex < mAdapter.data.size) {
                // Keeps the thumbnail strip in step with the AEX image currently shown; indexes
                // past the adapter's data are ignored.
                findViewById<RecyclerView>(R.id.rv_resource).smoothScrollToPosition(toIndex)
            }
        }

        // 播放时间显示给UI层监听一下.
        exampleAexBox.setOnLanSongSDKTimeChangedListener { _, percent ->
            findViewById<AppCompatSeekBar>(R.id.seekBar).progress = percent

        }
        // 播放完成后回调这个函数
        exampleAexBox.setOnLanSongSDKPlayCompletedListener {
            // Resets the seek bar and shows the play button so that a tap restarts preview from
            // the beginning.
            findViewById<AppCompatSeekBar>(R.id.seekBar).progress = 0
            findViewById<ImageView>(R.id.iv_play_button).visibility = View.VISIBLE
        }

        // Reports a failed compose and closes the entry dialog and the export dialog.
        exampleAexBox.setOnLanSongSDKErrorListener {

           //模板的名字,来源,结果
           Analytics.clickPreviewNext(modeName, sourceFrom,"fail")
            // Also closes both dialogs. Setting modelLoadDialog to null makes the next export
            // create a fresh dialog.
            Analytics.composeVideoError("SDKErrorCode:${it}",modeName)
            exportDialog?.dismiss()
            modelLoadDialog?.dismiss()
            modelLoadDialog = null

        }

        // Tracks material rendering, which happens before preview is ready, not the export.
        exampleAexBox.setOnLanSongSDKCompressListener(CompressListener())
        // Export progress may arrive off the main thread, so dialog updates are posted to
        // Dispatchers.Main.
        exampleAexBox.setOnLanSongSDKExportProgressListener { _, percent ->

            GlobalScope.launch(Dispatchers.Main) {
                modelLoadDialog?.updateInfo("视频生成中", percent)

                logD("${percent}%导出耗时为" + (System.currentTimeMillis() - exportStartTime) / 1000 + "s", "lansongexport")

                // At 100% encoding is done, but the copy into DCIM still runs, so the label
                // switches to a saving message.
                if (percent == 100) {

                    modelLoadDialog?.updateInfo("视频保存中", percent)

                }

            }

        }

        // Handles copying, media scanning and navigation after the SDK writes the output file.
        exampleAexBox.setOnLanSongSDKExportCompletedListener(ExportCompletedListener())

        startPreview()
    }

    /**
     * Built when the activity object is constructed, from the shared module's image list or an
     * empty list. It therefore holds the same LSOAexImage objects the player renders, so calling
     * updatePath on an item changes the preview.
     */
    private var mAdapter: VideoSourceEditViewAdapter = VideoSourceEditViewAdapter(App.instance().aexModule?.aexImageList?:ArrayList())

    /**
     * Stays true until the first material render finishes with exportDialog showing. It then gates
     * the re-show logic in onCompressProgress and auto-resume in onResume.
     */
    private var isFirst: Boolean = true

    /**
     * Called from startAEPreview and from the play button. When the player's layout is not valid,
     * it shows a toast instead of starting.
     */
    private fun startPreview() {


        val exampleAexBox = findViewById<LSOAexPlayer>(R.id.aex_view)
        if (exampleAexBox.isLayoutValid()) {
            exampleAexBox.startPreview()

        } else {
            ImageToast(this).showDefault("AE预览失败")


        }


    }


    /**
     * Compress callbacks are posted to the main thread before they touch the dialog.
     */
    inner class CompressListener : OnLanSongSDKCompressListener {
        override fun onCompressCompleted() {
            GlobalScope.launch(Dispatchers.Main) {

                // The first completion closes the initial rendering dialog and resets its label
                // and progress for later renders. It also flips isFirst.
                if (exportDialog != null && exportDialog?.isShowing == true) {

                    exportDialog?.dismiss()
                    exportDialog?.updateInfo("素材渲染中..", 0)
                    isFirst = false

                }

                // Shows the editing guide after every completion while the isFirstIn preference is
                // true.
                if (isFirstIn) {
                    VideoEditGuideDialog(this@VideoComposeEditActivity).show()

                }

            }

        }


        /**
         * percent is progress within item numberIndex out of totalNumber items.
         */
        override fun onCompressProgress(percent: Int, numberIndex: Int, totalNumber: Int) {
            runCatching {
                GlobalScope.launch(Dispatchers.Main) {

                    // After the first render, a later re-render shows the dialog again with a
                    // preparation label.
                    if (!isFirst) {
                        exportDialog?.updateInfo("素材准备中..", percent)
                        if (exportDialog?.isShowing == false) {
                            exportDialog?.show()
                        }


                    }

                    // Combines item progress into one overall value using integer division after
                    // rounding the divisor. For example, percent 50, numberIndex 1 and totalNumber
                    // 3 give (50 + 100) * 100 / 400 = 37.
                    val testPercent  = (percent + numberIndex * 100) * 100 / ((totalNumber + 1) * 100f).roundToInt()
                    var renderPercent = (testPercent).toInt()


                    // Clamps the value so the dialog never shows more than 100.
                    if (renderPercent > 100) {
                        renderPercent = 100
                    }
                    if (exportDialog != null && exportDialog?.isShowing == true) {
                        logD("${renderPercent}%渲染耗时为" + (System.currentTimeMillis() - xuanrenStartTime) / 1000 + "s", "lansongxuanran")
                        exportDialog?.updateInfo("素材渲染中..", renderPercent)
                    }

                }

            }
        }


    }


    /**
     * The SDK calls this once the export file exists at dstPath.
     */
    inner class ExportCompletedListener : OnLanSongSDKExportCompletedListener {


        /**
         * Logs success, then does the file work on the IO dispatcher and switches back to Main for
         * UI work.
         */
        override fun onLanSongSDKExportCompleted(dstPath: String?) {
            //回调回来的线程不一定是主线程,不可操作UI
            runCatching {
                 //模板的名字,来源,结果
                 Analytics.clickPreviewNext(modeName, sourceFrom, "success")
                GlobalScope.launchIO {
                    val dstFile = File(dstPath!!)
                    // The target is the public DCIM directory root, keeping the exported file's
                    // name.
                    val desFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + dstFile.name)
                    AeFIleHelper.copyFile(dstFile, desFile) { success ->
                        GlobalScope.launch(Dispatchers.Main) {
                            modelLoadDialog?.dismiss()
                            modelLoadDialog = null
                            if (success) {

                                // Registers the copied file so it appears in the gallery.
                                MediaScannerConnection.scanFile(
                                    this@VideoComposeEditActivity, arrayOf(desFile.absolutePath), arrayOf("*/*"),
                                    null
                                )

                                ImageToast(this@VideoComposeEditActivity).showCustom(
                                    R.drawable.fb_wc_icon_dark,
                                    R.drawable.bg_select_white_alpha_60,
                                    "视频已保存至相册",
                                    ContextCompat.getColor(this@VideoComposeEditActivity, R.color.theme_text_color_333)
                                )

                            } else {
                                ImageToast(App.instance()).showDefault("视频保存失败")

                            }
                            // Elapsed time in whole seconds since the export click; 12,500 ms
                            // reports as 12.
                            val times = (System.currentTimeMillis() - exportStartTime) / 1000

                            Analytics.composeVideoTime("${times}秒",modeName)

                            // The post screen is opened with the DCIM copy's path even if the copy
                            // failed, as long as the SDK gave a non-empty path.
                            if (!dstPath.isNullOrEmpty()) {
                                PostPreviewActivity.start(
                                    this@VideoComposeEditActivity,
                                    PostUtils.buildDefaultPost().apply {
                                        this.postType = 4
                                        this.mediaContent = listOf(desFile.absolutePath)
                                        this.templateId = modelCode
                                        this.modeName = VideoComposeEditActivity.modeName
                                    },
                                    sourceFrom = sourceFrom
                                )

                                //清除数据
                                App.instance().aexModule = null

                            }

                        }

                    }
                }
            }
        }
    }


    /**
     * Opens exportDialog right away and records the render start time, because material rendering
     * begins while the player is created.
     */
    override fun initView() {
        runCatching {
            window.navigationBarColor = Color.parseColor("#121212")
        }
        // Must run before initVideoPlay, which skips all setup when aexModule is null.
        aexModule = App.instance().aexModule

        initVideoPlay()
        exportDialog = VideoModelLoadDialog(this)
        exportDialog?.apply {
            show()
            updateInfo("素材渲染中..", 0)
            xuanrenStartTime = System.currentTimeMillis()
        }




        val rv = findViewById<RecyclerView>(R.id.rv_resource)

        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {


                // The dialog reports which action was chosen. Crop and replace both change the
                // shared LSOAexImage in place and then refresh that row.
                VideoSourceEditDialog(this@VideoComposeEditActivity, mAdapter.getItem(position)) { handleType, isVideo ->

                    when (handleType) {
                        HANDLE_TYPE_CROP -> {
                            // Remembered so onActivityResult knows which item the crop result
                            // belongs to.
                            currentResourceHandleIndex = position
                            val imageResource = mAdapter.getItem(position)
                            val updatePath = imageResource.updatePath
                            if (updatePath.isNullOrEmpty()) {
                                ToastUtil.showShort(App.instance(), "当前图片暂不支持裁剪")
                                return@VideoSourceEditDialog
                            }

                            // Passes the crop screen the screen width minus 20dp as width, and a
                            // height scaled by the image's height-to-width ratio.
                            CropBuilder.of(imageResource.updatePath)
                                .setDeleteSource(false)
                                .setRequestCode(CROP_REQ)
                                .setHeight((ScreenUtils.getScreenWidth(App.instance()) * imageResource.height / imageResource.width * 1F).roundToInt())
                                .setWidth((ScreenUtils.getScreenWidth(App.instance()) - 20f.dp).roundToInt())
                                .setMode(2)
                                .setFullScreen(true)
                                .start(this@VideoComposeEditActivity)

                        }
                        HANDLE_TYPE_REPLACE -> {

                            ChoiceImageActivity.start(this@VideoComposeEditActivity, 1, 2, ArrayList()) {
                                // An empty selection leaves the item unchanged.
                                if (it.size <= 0) return@start

                                val videoList = ArrayList<LSOAexImage>()
                                mAdapter.data.onEach {
                                    if (it.isVideo) {
                                        videoList.add(it)
                                    }
                                }
                                val imageRes = it[0]
                                // Replacement is allowed only while fewer than two current items
                                // are videos. The count includes the item being replaced.
                                if (videoList.size < 2) {
                                    val img = mAdapter.data[position]
                                    val lsoAexOption = LSOAexOption()
                                    // Crop-fill makes the new source cover the composition area,
                                    // as in the crop path.
                                    lsoAexOption.scaleType = LSOScaleType.CROP_FILL_COMPOSITION
                                    img.updatePath(imageRes.path, lsoAexOption)
                                    mAdapter.notifyItemChanged(position)
                                } else {


                                    ImageToast(App.instance()).showDefault("视频素材数量不能超过2个")
                                }

                            }


                        }
                        else -> {


                        }
                    }

                }.show()

                // Preview is paused while the edit dialog is open, so the user must tap play to
                // resume.
                findViewById<LSOAexPlayer>(R.id.aex_view).onPause()
                findViewById<ImageView>(R.id.iv_play_button).visibility = View.VISIBLE

            }


        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_home).setOnClickListener(this)
        findViewById<View>(R.id.v_pause).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_button).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_go_export).setOnClickListener(this)
        // The seek bar works in percent of the player's duration.
        findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {

                // Turns percent into microseconds. For example, 25 on a 10,000,000 µs template
                // seeks to 2,500,000 µs.
                val seekTime = (findViewById<LSOAexPlayer>(R.id.aex_view).durationUs * (p1 / 100f)).roundToLong()
                // Seeks only while paused, so progress updates from the time listener do not fight
                // playback.
                if (!findViewById<LSOAexPlayer>(R.id.aex_view).isPlaying) {
                    findViewById<LSOAexPlayer>(R.id.aex_view).seekToTimeUs(seekTime)

                }

            }

            // Dragging pauses playback, which lets onProgressChanged seek.
            override fun onStartTrackingTouch(p0: SeekBar?) {
                if (findViewById<LSOAexPlayer>(R.id.aex_view).isPlaying) {
                    findViewById<LSOAexPlayer>(R.id.aex_view).onPause()
                    findViewById<ImageView>(R.id.iv_play_button).visibility = View.VISIBLE


                }
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })


    }


    /**
     * Starts at -1 and is set only by the crop action before the crop screen launches.
     */
    private var currentResourceHandleIndex = -1
    private val CROP_REQ = 10001
    /**
     * Handles only successful crop results; the cropped file's path comes back under the "data"
     * extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == CROP_REQ) {
                val path = data?.getStringExtra("data")
                if (path.isNullOrBlank()) return
                val img = mAdapter.data[currentResourceHandleIndex]
                val lsoAexOption = LSOAexOption()
                lsoAexOption.scaleType = LSOScaleType.CROP_FILL_COMPOSITION
                img.updatePath(path, lsoAexOption)
                if (currentResourceHandleIndex < mAdapter.data.size) {
                    mAdapter.notifyItemChanged(currentResourceHandleIndex)
                }
            }
        }
    }

    /**
     * Every back press asks for confirmation instead of closing immediately.
     */
    override fun onBackPressed() {

        noticeOut()

    }

    override fun onClick(v: View?) {


        when (v?.id) {
            R.id.iv_back_home -> {
                onBackPressed()
            }
            R.id.tv_cancel -> {
                noticeOut()

            }

            // Tapping the overlay pauses and shows the play button and seek bar; the play button
            // hides both again.
            R.id.v_pause -> {
                findViewById<LSOAexPlayer>(R.id.aex_view).pause()
                findViewById<ImageView>(R.id.iv_play_button).visibility = View.VISIBLE
                findViewById<AppCompatSeekBar>(R.id.seekBar).visibility = View.VISIBLE
            }

            R.id.iv_play_button -> {
                findViewById<ImageView>(R.id.iv_play_button).visibility = View.INVISIBLE
                startPreview()
                findViewById<AppCompatSeekBar>(R.id.seekBar).visibility = View.INVISIBLE

            }
            R.id.tv_go_export -> {

                // The first lambda shows an export-failed toast on the UI thread; the second block
                // starts the export.
                GlobalScope.launchIO({
                    runOnUiThread {
                        toastText("导出视频失败")
                    }
                }) {

                    // Recorded before startExport so that the progress logs and the completion
                    // duration measure from the click.
                    exportStartTime = System.currentTimeMillis()
                    findViewById<LSOAexPlayer>(R.id.aex_view)?.startExport()
                    // Dialog work has to switch to Main because this block runs on the IO
                    // dispatcher.
                    withContext(Dispatchers.Main) {

                        // Reused across exports. The completion and error handlers null it, so a new
                        // one is built next time.
                        if (modelLoadDialog == null) {
                            modelLoadDialog = VideoModelLoadDialog(this@VideoComposeEditActivity)
                        }

                        if (!modelLoadDialog!!.isShowing) {
                            modelLoadDialog?.show()
                        }

                        // Reports template use for postId once per export click.
                        viewModel.useModelCount(this@VideoComposeEditActivity,postId)
                    }


                }

            }
        }
    }

    override fun onDestroy() {
        // The player is released before the base class tears down the activity.
        findViewById<LSOAexPlayer>(R.id.aex_view).onDestroy()
        super.onDestroy()
    }

    /**
     * Always pauses and shows the play button, so preview never runs in the background.
     */
    override fun onPause() {
        super.onPause()
        findViewById<ImageView>(R.id.iv_play_button).visibility = View.VISIBLE
        findViewById<LSOAexPlayer>(R.id.aex_view).onPause()

    }


    override fun onResume() {


        super.onResume()
        // On the first resume the preview starts from the onCreateAsync callback instead, so it is
        // resumed here only after the first render has finished.
        if (!isFirst) {
            findViewById<ImageView>(R.id.iv_play_button).visibility = View.INVISIBLE
            // Preview restarts only after the asynchronous resume completes.
            findViewById<LSOAexPlayer>(R.id.aex_view).onResumeAsync { findViewById<LSOAexPlayer>(R.id.aex_view).startPreview() }
        }


    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_video_compose_edit
    }

    override fun initData() {

    }

    /**
     * Any published or cancelled post event closes this screen, so the user does not come back to
     * a stale editor.
     */
    override fun startObserve() {
        viewModel = ViewModelProvider(this).get(VideoPreviewEditViewModel::class.java)
        EventHub.get().with("post_published").observe(this, Observer{finish()})
        EventHub.get().with("user_cancel_publish").observe(this, Observer{finish()})
    }

    /**
     * Read through the Preference delegate under "first_in_source_edit", defaulting to true.
     */
    private var isFirstIn: Boolean by Preference("first_in_source_edit", true)

    /**
     * Touch adjustments and image touches are disabled, so the preview cannot be edited by
     * dragging. Creation is asynchronous, and failures in startAEPreview are caught and printed
     * rather than crashing.
     */
    private fun initVideoPlay() {

        aexModule?.apply {
            val aexPlayer = findViewById<LSOAexPlayer>(R.id.aex_view)
            aexPlayer.setDisableTouchAdjust(true)
            findViewById<FrameLayout>(R.id.aex_view).isEnabled = false
            aexPlayer.isDisableTouchImage = true
            aexPlayer.onCreateAsync(this, OnCreateListener {
                try {
                    startAEPreview()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

        }

    }


}
