/*
 * Shows a three-column grid of device images and a horizontal row of result slots, and moves the
 * user on to video composition once slots are filled. Launch parameters are kept in companion
 * fields set by start, not in the Intent. After the storage permission is granted, getData fills
 * the grid. Picking a grid item copies its path into the first empty slot and links the two: the
 * slot stores the grid position in index, and the grid item stores the slot number in imageIndex.
 * The view model supplies the empty slots, download progress, and failed slot positions, and
 * reports when resources are ready to open the edit screen.
 */
package com.solnevik.senior.ui.home.video

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.drakeet.multitype.MultiTypeAdapter
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.launchIOWhenCreated
import com.solnevik.coolktx.toastText
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.dialog.VideoGuideDialog
import com.solnevik.senior.dialog.VideoModelLoadDialog
import com.solnevik.senior.itembinder.VideoChoiceMultiImageItemBinder
import com.solnevik.senior.ui.adapter.VideoSourceSelectViewAdapter
import com.solnevik.senior.ui.publish.ModelPreviewListActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.widgt.GridSpacingDecoration
import com.solnevik.senior.widgt.ImageToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoSourceSelectActivity : BaseVMActivity() {

    /**
     * Created in initData and shared with getData, which copies selectedImages into its
     * selectedPath.
     */
    private var choiceMultiImageItemBinder: VideoChoiceMultiImageItemBinder? = null

    /**
     * Set in startObserve; initData and the click handlers read it, so reading it before
     * startObserve runs throws, as it is lateinit.
     */
    lateinit var viewModel: VideoSourceSelectViewModel
    private var loadingDialog: VideoModelLoadDialog? = null

    /**
     * Number of filled result slots; the next button compares it with maxCount to pick full,
     * partial or empty handling.
     */
    private var selectedCount = 0
    /**
     * The same list object is given to multiTypeAdapter and to the binder, so getData's clear and
     * addAll change what both of them see.
     */
    private var items: ArrayList<ImageRes> = arrayListOf()
    private var multiTypeAdapter = MultiTypeAdapter(items)
    private var resultAdapter: VideoSourceSelectViewAdapter = VideoSourceSelectViewAdapter(arrayListOf())

    private var isFirstIn: Boolean by Preference("first_in_source_choose", true)

    override fun getLayoutResId(): Int {
        return R.layout.activity_video_sourse_select
    }


    /**
     * These values live in static memory and are overwritten by each start call, so a new launch
     * replaces any earlier code, id or maxCount.
     */
    companion object {
        private const val defaultCount = 1

        private var selectedPosition = -1
        private var maxCount = defaultCount
        private var selectedImages: List<ImageRes>? = null
        private var firstInFlag = false
        private var code = ""
        private var name = ""
        private var id = ""
        private var material = ""
        private var fromWhere = ""

        fun start(
            context: FragmentActivity,
            maxSelected: Int,
            code: String,
            name: String,
            material: String,
            id: String,
            firstIn: Boolean = false,
            fromWhere: String
        ) {
            this.code = code
            this.name = name
            this.id = id
            this.material = material
            this.maxCount = maxSelected
            this.selectedPosition = 1
            this.firstInFlag = firstIn
            // Resets to an empty list so images picked in an earlier launch are not marked
            // selected again by queryImages or getData.
            this.selectedImages = ArrayList()
            this.fromWhere = fromWhere

            context.startActivity(Intent(context, VideoSourceSelectActivity::class.java))
        }
    }

    private fun setBntShow(count: Int) {
        // The button is enabled and fully opaque only when at least one slot is filled; when the
        // count is 0 it is disabled at 0.6 alpha.
        findViewById<TextView>(R.id.tv_go_next).apply {
            alpha = if (count > 0) 1f else 0.6f
            isEnabled = count > 0
        }
    }

    private fun getData() {
        // On failure the first lambda shows an error toast; the second does the media queries and
        // then moves to the main thread for adapter work.
        lifecycleScope.launchIOWhenCreated({
            toastText("查询异常")
        }, {
            val list = arrayListOf<ImageRes>()
            val image = queryImages()
            val video = queryVideos()
            val data = sortByTime(list, image, video)
            // Adapter and view changes must run on the main thread, so the sorted list is only
            // applied inside this block.
            withContext(Dispatchers.Main) {
                hideLoading()
                items.clear()
                items.addAll(data)
                multiTypeAdapter.notifyDataSetChanged()
                selectedImages?.let {
                    choiceMultiImageItemBinder?.apply {
                        selectedPath.clear()
                        selectedPath.addAll(it)
                    }
                    setBntShow(it.size)
                }
            }
        })


    }

    private fun deleteResource(position: Int) {
        // Clicking an empty slot does nothing, so selectedCount is never reduced for a slot that
        // was not counted.
        if (!resultAdapter.data[position].isSelected) {
            return
        }
        resultAdapter.data[position].apply {
            isSelected = false
            path = ""
            previewPath = ""
        }
        resultAdapter.notifyItemChanged(position)

        // index was not cleared above, so it still points at the grid item linked to this slot;
        // that item loses its selection mark and slot number.
        items[resultAdapter.data[position].index].apply {
            isSelected = false
            imageIndexText = ""
            imageIndex = -1
        }
        multiTypeAdapter.notifyItemChanged(resultAdapter.data[position].index)

        // An empty slot returns above; the count still stops at 0.
        if (selectedCount > 0)
            selectedCount -= 1

        setBntShow(selectedCount)
    }


    private fun sortByTime(
        list: MutableList<ImageRes>,
        imageList: List<ImageRes>,
        videoList: List<ImageRes>
    ): MutableList<ImageRes> {
        list.addAll(videoList)
        list.addAll(imageList)
        // Newest first: times 5, 9 and 7 come out as 9, 7, 5. sortWith is stable, so at equal
        // times videos keep their place ahead of images.
        list.sortWith(Comparator { a, b ->
            if (a.time > b.time) -1 else if (a.time < b.time) 1 else 0
        })
        return list
    }

    //找到第一个还未放入素材的结果位
    private fun findFirstUnselected(): ImageRes? {
        // Scans from slot 0. For selected flags [true, false, false] it returns slot 1; if every
        // slot is filled, or there are none, it returns null.
        val data = resultAdapter.data
        if (data.isEmpty()) {
            return null
        }
        val size = data.size
        var cur = 0
        while (data[cur].isSelected) {
            cur += 1
            if (cur == size) {
                return null
            }
        }
        return data[cur]
    }

    private fun queryImages(): List<ImageRes> {
        // Keyed by path, so a repeated path keeps one entry in its first position, which holds the
        // descending DATE_MODIFIED order of the cursor.
        val imagesMap = linkedMapOf<String, ImageRes>() //过滤重复得到的Image
        val value = mutableListOf<ImageRes>()
        val imageLoader = contentResolver
        val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projImage = arrayOf(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED
        ) //要获得的资源字段

        val mimeType = arrayOf("image/jpeg", "image/png", "image/jpg")
        val sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc "

        // The three placeholders match the three MIME types in mimeType, so only those image types
        // are returned.
        val mCursorImage = imageLoader?.query(
            imageUri,
            projImage, "${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=?",
            mimeType,
            sortOrder
        )

        mCursorImage?.apply {
            while (mCursorImage.moveToNext()) {
                val path = getString(getColumnIndex(MediaStore.Images.Media.DATA))
                val time =
                    mCursorImage.getLong(getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))

                // Rows without a file path are skipped, because the path is the map key and the
                // value later copied into a slot.
                if (path.isNullOrEmpty()) {
                    continue
                }

                ImageRes(path).also {
                    // A type of 0 is set on every item from this query.
                    it.type = 0
                    it.time = time
                    imagesMap[path] = it
                }
            }
            mCursorImage.close()
        }

        // Paths in selectedImages that are still found on the device are marked selected before
        // the list is returned.
        imagesMap.apply {
            selectedImages?.forEach {
                get(it.path)?.let { imageRes ->
                    imageRes.isSelected = true
                }
            }
            for ((_, value2) in this) {
                value.add(value2)
            }
        }

        return value
    }

    private fun queryVideos(): List<ImageRes> {
        return arrayListOf()
    }

    private fun goPermissionSetting() {
        // Opens this app's system settings page, then closes the activity; the user must open the
        // screen again after granting access.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun reqPermissions() {
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    // The grid is filled only after both storage permissions are granted; if they
                    // are denied it stays empty.
                    getData()
                }

            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    // The left button closes the dialog and the activity, and the right one goes
                    // to settings.
                    CommonConfirmCancelDialog(
                        this@VideoSourceSelectActivity,
                        "您还未开启权限，是否开启文件存储权限？",
                        { dialog ->
                            dialog.dismiss()
                            this@VideoSourceSelectActivity.finish()
                        },
                        { goPermissionSetting() },
                        "关闭", "去开启"
                    ).show()
                }

            })
            .start()
    }

    override fun initData() {
        reqPermissions()

        // The callback runs after the binder has set image.isSelected to its new state, so true
        // means the item has just been picked.
        choiceMultiImageItemBinder = VideoChoiceMultiImageItemBinder(maxCount, items) { image, index ->
            if (image.isSelected) {
                // If every slot is full the pick is dropped here, before selectedCount or the slot
                // change.
                val firstUnselected = findFirstUnselected() ?: return@VideoChoiceMultiImageItemBinder
                selectedCount++
                image.imageIndex = firstUnselected.imageIndex
                image.imageIndexText = firstUnselected.imageIndexText
                // The slot's imageIndex is used as its position in resultAdapter.data; deselecting
                // later uses that number to find the same slot again.
                resultAdapter.data[firstUnselected.imageIndex].apply {
                    previewPath = image.previewPath
                    path = image.path
                    this.index = image.index
                    isSelected = image.isSelected
                }

                resultAdapter.notifyDataSetChanged()
                multiTypeAdapter.notifyItemChanged(index)
            } else {
                // A deselected grid item clears the slot recorded in its imageIndex, then drops
                // its own slot link so a later pick takes a new free slot.
                selectedCount--
                resultAdapter.data[image.imageIndex].apply {
                    path = ""
                    previewPath = ""
                    this.index = 0
                    isSelected = false
                }
                resultAdapter.notifyItemChanged(image.imageIndex)

                image.imageIndex = -1
                image.imageIndexText = ""
                multiTypeAdapter.notifyItemChanged(index)
            }

        }.also {
            // Button state also follows the binder's own count, as well as the setBntShow calls
            // after getData and deleteResource.
            it.selectedCountLivaData.observe(this) { count ->
                setBntShow(count)
            }
        }

        multiTypeAdapter.register(choiceMultiImageItemBinder!!)
        // Result slots come back through sourceList, which startObserve observes; makeVideo then
        // starts work that reports through progressLiveData and downloadStateLiveData.
        viewModel.showEmptyResult(maxCount)
        viewModel.makeVideo(material, id, false)
    }

    override fun initView() {
        // Any error from stopping playback or setting the bar colour is swallowed so it cannot
        // stop the rest of the view setup.
        try {
            ModelPreviewListActivity.setPlaying(false)
            window.navigationBarColor = Color.parseColor("#121212")
            Jzvd.releaseAllVideos()
        } catch (e: Throwable) {

        }

        val guideDialog = VideoGuideDialog(this)
        if (isFirstIn)
            guideDialog.show()

        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            App.instance().setAexModule(null)
            finish()
        }
        findViewById<RecyclerView>(R.id.ssv_sourse).apply {
            layoutManager = GridLayoutManager(this.context.applicationContext, 3)
            addItemDecoration(
                GridSpacingDecoration(
                    3,
                    CoolKtxUtils.dp2px(2),
                    CoolKtxUtils.dp2px(2)
                )
            )
            adapter = multiTypeAdapter
            // With no item animator, notifyItemChanged redraws a cell without the default change
            // animation.
            itemAnimator = null
        }

        findViewById<RecyclerView>(R.id.rv_result).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = resultAdapter
        }
        resultAdapter.setOnItemClickListener { _, _, position ->
            deleteResource(position)
        }


        findViewById<TextView>(R.id.tv_go_next).setOnClickListener {
            Analytics.choosePicClick(fromWhere, "合成视频", name)
            // When every slot is filled the app proceeds at once; with fewer it first asks the
            // user to confirm that images will be repeated; with none it only shows a toast.
            if (selectedCount == maxCount) {
                // If the view model already has its frames, the slots are applied directly;
                // otherwise updateRes runs and the loading dialog is shown.
                if (viewModel.isLSOAexImageSuccess) {//已经生成好视频帧
                    viewModel.autoUpdateAfterLsoFinish(resultAdapter.data)
                } else {
                    viewModel.updateRes(resultAdapter.data)
                    // One dialog instance is created and reused on later taps.
                    if (loadingDialog == null) {
                        loadingDialog = VideoModelLoadDialog(this)
                    }
                    loadingDialog?.show()
                }
            } else {
                if (selectedCount > 0) {
                    CommonConfirmCancelDialog(this, "最优效果为${maxCount}张，图片数不足将自动重复填充",
                        {
                            it.dismiss()
                        },
                        {
                            if (viewModel.isLSOAexImageSuccess) {//已经生成好视频帧
                                viewModel.autoUpdateAfterLsoFinish(resultAdapter.data)
                            } else {
                                viewModel.updateRes(resultAdapter.data)
                                if (loadingDialog == null) {
                                    loadingDialog = VideoModelLoadDialog(this)
                                }
                                loadingDialog?.show()
                            }
                        },
                        "返回", "下一步", true
                    ).show()
                } else {
                    ImageToast(this).showDefault("请选择至少一张照片")
                }
            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Clears the module after super.onBackPressed, the same as the back icon does.
        App.instance().setAexModule(null)
    }

    override fun onStop() {
        super.onStop()
        // Each stop cancels the view model download, including when the app is sent to the
        // background.
        viewModel.cancelDownload()
    }

    override fun startObserve() {
        viewModel = ViewModelProvider(this).get(VideoSourceSelectViewModel::class.java)

        viewModel.sourceList.observe(this) {
            resultAdapter.setList(it)
            // The notice shows how many slots the view model made, which is the best number of
            // images to choose.
            findViewById<TextView>(R.id.tv_notice).text = "选择${it.size}个素材最佳"
        }
        viewModel.progressLiveData.observe(this) { progress ->
            if (progress == -1) {
                ImageToast(this).showDefault("下载模板失败，请重试")
            } else {
                findViewById<ProgressBar>(R.id.pb_progress).apply {
                    this.progress = progress
                    // The dialog gets half the value, so 120 shows as 60, and the bar is hidden
                    // once the value reaches 200.
                    loadingDialog?.updateInfo("素材加载中", progress / 2)
                    if (progress >= 200) {
                        visibility = View.INVISIBLE
                    }
                }
            }

        }

        viewModel.errorIndexLiveData.observe(this) {
            // A slot the view model could not use is cleared in the same way as a user tap on it,
            // including its grid item.
            deleteResource(it)
        }
        viewModel.resUpdateFinishLiveData.observe(this) {
            if (it) {
                // The edit screen gets the code, name, fromWhere and id from the companion fields,
                // and this screen then closes.
                VideoComposeEditActivity.start(this, code, name, false,fromWhere,id)
                finish()
            } else {
                ImageToast(this).showDefault("素材资源异常，请检查图片文件")
            }
        }

        viewModel.downloadStateLiveData.observe(this) {
            // A download result of either kind closes any open loading dialog; a failure also
            // closes the activity.
            loadingDialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
            if (!it) {
                ImageToast(this).showDefault("模板下载失败,请检查网络")
                finish()
            }
        }
    }
}
