/*
 * Downloads or reuses a template folder, loads it into an LSOAexModule held on the App instance,
 * and swaps user photos into the template's image slots, reporting progress and results through
 * LiveData. makeVideo is the entry point. It checks the cached folder and its index.json, then
 * either downloads again through downloadModel or goes straight to anJsonInfo. anJsonInfo builds
 * the module and calls prepareAsync. When preparation succeeds and updateRes set the autoUpdate
 * flag, the stored photos are passed to autoUpdateAfterLsoFinish. autoUpdate and resourceUser are
 * the state shared by these calls, so updateRes has to run before preparation ends for the swap to
 * happen on its own.
 */
package com.solnevik.senior.ui.home.video

import androidx.lifecycle.MutableLiveData
import com.solnevik.core.base.BaseViewModel.BaseUiModel
import com.alibaba.fastjson.JSON
import com.liulishuo.okdownload.core.cause.EndCause
import com.lansosdk.aex.LSOAexOption
import com.lansosdk.box.LSOAexModule
import com.lansosdk.box.LSOScaleType
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.bean.LocalAeJson
import com.solnevik.senior.utils.download.AeFIleHelper
import com.solnevik.senior.utils.download.DownloadCallback
import com.solnevik.senior.widgt.ImageToast
import com.solnevik.util.FileUtils
import java.io.File
import kotlin.math.roundToInt
import top.zibin.luban.Luban

class VideoSourceSelectViewModel : BaseViewModel() {
    /**
     * Image slots shown by the screen; showEmptyResult fills it with numbered placeholders.
     */
    val sourceList = MutableLiveData<List<ImageRes>>()

    /**
     * Download progress is posted as received, while unzip progress has 100 added, so unzip values
     * come after download values.
     */
    val progressLiveData = MutableLiveData<Int>()

    /**
     * Index in aexImageList of a slot whose updatePath call returned false.
     */
    val errorIndexLiveData = MutableLiveData<Int>()

    val resUpdateFinishLiveData = MutableLiveData<Boolean>()

    /**
     * True once the download callback reports success, false when the download reports an error.
     */
    val downloadStateLiveData = MutableLiveData<Boolean>()


    private val mAEHelper: AeFIleHelper = AeFIleHelper()
    /**
     * User photos with non-empty paths, reused in turn across the template's slots.
     */
    private val resourceUser = mutableListOf<ImageRes>()

    /**
     * Set by updateRes and cleared when autoUpdateAfterLsoFinish starts; the prepareAsync callback
     * reads it to decide whether to swap images.
     */
    private var autoUpdate: Boolean = false;

    var totalProgress: Int = 0


    /**
     * Set to true when prepareAsync reports success; nothing in this class sets it back.
     */
    var isLSOAexImageSuccess: Boolean = false;

    var code = ""

    /** The screen's request state: loading while the template downloads, or the unzip error. */
    val uiLiveData = MutableLiveData<BaseUiModel<Any>>()

    /**
     * Uses postValue so the download and unzip callbacks can call it from background threads.
     */
    private fun emitUILiveData(showLoading: Boolean, errorText: String? = null) =
        uiLiveData.postValue(BaseUiModel(showLoading, errorMessage = errorText))

    fun cancelDownload() {
        mAEHelper.cancelDownload()
    }

    override fun onCleared() {
        super.onCleared()
    }


    /**
     * For count 3 this posts three slots named "1", "2" and "3" with indices 0 to 2 and empty
     * paths.
     */
    fun showEmptyResult(count: Int) {
        val data = mutableListOf<ImageRes>()
        for (i in 0 until count) {
            data.add(ImageRes(path = "", name = (i + 1).toString(), index = i, rotation = 0f, imageIndex = i, imageIndexText = (i + 1).toString()))
        }
        sourceList.postValue(data)
    }


    /**
     * Only stores the photos and sets the flag; the swap waits for the template to finish
     * preparing.
     */
    fun updateRes(resource: List<ImageRes>) {
        autoUpdate = true
        resourceUser.clear()
        resourceUser.addAll(resource.filter {
            !it.path.isNullOrEmpty()
        })

    }

    //lso json加载完成后自动替换
    fun autoUpdateAfterLsoFinish(resource: List<ImageRes>) {
        // Clearing the flag first means one successful preparation triggers one pass.
        autoUpdate=false
        if (resource.isEmpty()) {
            return
        }
        // Falls back to the passed list when updateRes has not filled resourceUser.
        if (resourceUser.isEmpty()) {
            resourceUser.addAll(resource.filter {
                !it.path.isNullOrEmpty()
            })
        }
        val lsoAexModule = App.instance().lsoAexModule
        val images = lsoAexModule?.aexImageList
        if (images.isNullOrEmpty()) {
            return
        }
        var errorIndex = 0
        // Fills only slots with an empty updatePath and cycles the photos with the modulo, so 2
        // photos and 5 slots give photos 0, 1, 0, 1, 0.
        images.indices.forEach { index ->
            if (images[index].updatePath.isNullOrEmpty() && resourceUser.isNotEmpty()) {
                //update image
                val toString = resourceUser[index % resourceUser.size].path
                // get() compresses on the calling thread, and the first compressed file is used as
                // the slot image.
                val compressedFiles = Luban.with(App.instance()).load(toString).get()
                val imagePath = compressedFiles[0].absolutePath
                val res = images[index]

                val aexOption = LSOAexOption()
                aexOption.scaleType = LSOScaleType.CROP_FILL_COMPOSITION
                if (!res.updatePath(imagePath, aexOption)) {
                    errorIndex++
                    errorIndexLiveData.postValue(index)
                }
            }
        }
        // Posts true only when there were images and every replacement in this pass succeeded;
        // each failed slot's index was already posted above.
        resUpdateFinishLiveData.postValue(errorIndex == 0 && resourceUser.isNotEmpty())
    }

    /**
     * forceUpdate or a missing folder always downloads; otherwise the cached folder is checked
     * before it is reused.
     */
    fun makeVideo(url: String, id: String, forceUpdate: Boolean) {
        if (!File(mAEHelper.getAeFolder(id)).exists() || forceUpdate) {
            downloadModel(url, id)
        } else {
            // Without index.json the folder is not deleted before downloading again.
            val aeFile = File(mAEHelper.getAeFolder(id) + "/index.json")
            if (!aeFile.exists()) {
                downloadModel(url, id)
                return
            }
            val content = FileUtils.readFile(aeFile)
            // An empty index.json means the cache is broken, so the folder is deleted and
            // downloaded again.
            if (content.isNullOrEmpty()) {
                FileUtils.deleteFile(File(mAEHelper.getAeFolder(id)))
                downloadModel(url, id)
            } else {
                val localJson = JSON.parseObject(content, LocalAeJson::class.java)
                val aeJson = localJson.aeJson

                // Each branch deletes and downloads the folder again when the JSON names an asset
                // missing on disk, checked in the order aeJson, bgMusic, bgVideo, maskVideo,
                // colorVideo.
                if (aeJson.isNullOrBlank()) {
                    FileUtils.deleteFile(File(mAEHelper.getAeFolder(id)))
                    downloadModel(url, id)
                } else if (!localJson.bgMusic.isNullOrEmpty() && !File(mAEHelper.getAeFolder(id) + File.separator + localJson.bgMusic).exists()) {
                    FileUtils.deleteFile(File(mAEHelper.getAeFolder(id)))
                    downloadModel(url, id)
                } else if (!localJson.bgVideo.isNullOrEmpty() && !File(mAEHelper.getAeFolder(id) + File.separator + localJson.bgVideo).exists()) {
                    FileUtils.deleteFile(File(mAEHelper.getAeFolder(id)))
                    downloadModel(url, id)
                } else if (!localJson.maskVideo.isNullOrEmpty() && !File(mAEHelper.getAeFolder(id) + File.separator + localJson.maskVideo).exists()) {
                    FileUtils.deleteFile(File(mAEHelper.getAeFolder(id)))
                    downloadModel(url, id)
                } else if (!localJson.colorVideo.isNullOrEmpty() && !File(mAEHelper.getAeFolder(id) + File.separator + localJson.colorVideo).exists()) {
                    FileUtils.deleteFile(File(mAEHelper.getAeFolder(id)))
                    downloadModel(url, id)
                } else {
                    // Every asset named in the JSON is present, so the cached template is loaded
                    // directly.
                    anJsonInfo(id, localJson)
                }
            }
        }
    }

    private fun downloadModel(url: String, id: String) {
        // Resets progress so a new download starts from zero.
        totalProgress = 0
        emitUILiveData(true)
        mAEHelper.download(id, url, object : DownloadCallback {
            override fun start() {

            }

            override fun onSuccess(dst: File?) {
                // Loads the template when index.json exists; the success state is posted even when
                // it does not.
                if (dst?.exists()!!) {
                    val jsonFile = File(dst.absolutePath + "/index.json")
                    if (jsonFile.exists()) {
                        val localJson = JSON.parseObject(FileUtils.readFile(jsonFile), LocalAeJson::class.java)
                        anJsonInfo(id, localJson)
                    }
                }
                downloadStateLiveData.postValue(true)
            }

            override fun onError(error: String, code: EndCause) {
                downloadStateLiveData.postValue(false)
            }

            override fun onProgress(progress: Long, max: Long, speed: Long) {
                totalProgress = (progress * 1.0f).roundToInt()
                progressLiveData.postValue(totalProgress)
            }
        }, object : AeFIleHelper.OnZipResultListener {
            override fun onProgress(progress: Long) {
                // An unzip progress of 40 is posted as 140.
                totalProgress = (progress * 1.0f).roundToInt() + 100
                progressLiveData.postValue(totalProgress)
            }

            override fun onError(errorText: String) {
                // An unzip failure ends the loading state and passes the error text to uiLiveData.
                emitUILiveData(false, errorText = errorText)
            }
        })
    }

    private fun anJsonInfo(id: String, jsonPath: LocalAeJson) {
        try {
            // Replaces the module stored on App, so later code works with this template. Asset
            // paths are the template folder, then "/", then the file name from the JSON.
            App.instance().lsoAexModule = LSOAexModule(mAEHelper.getAeFolder(id) + "/" + jsonPath.aeJson)
            if (!jsonPath.bgVideo.isNullOrBlank()) {
                App.instance().lsoAexModule?.setBackGroundVideo(mAEHelper.getAeFolder(id) + "/" + jsonPath.bgVideo)
            }
            // Both, only the color video, or only the mask video may be set; a missing side is
            // passed as an empty string, and with neither set, setMvVideo is not called.
            if (!jsonPath.colorVideo.isNullOrBlank() && !jsonPath.maskVideo.isNullOrBlank()) {
                //双视频
                App.instance().lsoAexModule?.setMvVideo(mAEHelper.getAeFolder(id) + "/" + jsonPath.colorVideo, mAEHelper.getAeFolder(id) + "/" + jsonPath.maskVideo)
            } else if (!jsonPath.colorVideo.isNullOrBlank() && jsonPath.maskVideo.isNullOrBlank()) {
                App.instance().lsoAexModule?.setMvVideo(mAEHelper.getAeFolder(id) + "/" + jsonPath.colorVideo, "")
            } else if (jsonPath.colorVideo.isNullOrBlank() && !jsonPath.maskVideo.isNullOrBlank()) {
                App.instance().lsoAexModule?.setMvVideo("", mAEHelper.getAeFolder(id) + "/" + jsonPath.maskVideo)
            }

            if (!jsonPath.bgMusic.isNullOrBlank()) {
                App.instance().lsoAexModule?.addAudioPath(mAEHelper.getAeFolder(id) + "/" + jsonPath.bgMusic)
            }
            // Checked after the setters run, and shows the failure toast when the module is null.
            if (App.instance().lsoAexModule == null) {
                ImageToast(App.instance()).showDefault("模板解析失败，请重试")
                return;
            }
            // The callback runs after preparation finishes, and any exception inside it is
            // printed and shown as a toast, not rethrown.
            App.instance().lsoAexModule!!.prepareAsync(
                App.instance().applicationContext
            ) { success, error ->
                try {
                    // On success, a pending updateRes list is swapped in here, once the slots
                    // exist.
                    if (success) {
                        isLSOAexImageSuccess = true;
                        if(autoUpdate) {
                            autoUpdateAfterLsoFinish(resourceUser)
                        }
                    } else {
                        ImageToast(App.instance()).showDefault("模板解析失败，请重试")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ImageToast(App.instance()).showDefault("模板解析失败，请重试")
                }
            }
        } catch (e: Throwable) {
            // Errors from building or configuring the module are caught here and shown as the same
            // failure toast.
            e.printStackTrace()
            ImageToast(App.instance()).showDefault("模板解析失败，请重试")
        }
    }

}
