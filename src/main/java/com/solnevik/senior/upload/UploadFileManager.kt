/*
 * Uploads local files to the app's server through the Qiniu upload client, optionally shrinking
 * them first. uploadFile runs on the IO dispatcher: it compresses or wraps the paths, requests a
 * token and base URL, then puts each file and passes the joined baseUrl/key addresses to
 * onComplete. Compression passes a single gif through unchanged, sends a single mp4 through FFmpeg
 * and anything else through Luban, and falls back to the original files on exceptions. The lazily
 * built configuration and upload manager are shared by every call.
 */
package com.solnevik.senior.upload

import android.util.Size
import com.arthenica.mobileffmpeg.FFmpeg
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.solnevik.senior.base.App
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.VideoUtils
import com.solnevik.senior.utils.logI
import com.solnevik.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import top.zibin.luban.Luban
import java.io.File

object UploadFileManager {

    /**
     * Host and port are read from ApiClient.baseUrl() on first use, so that URL must be available
     * before the first upload.
     */
    private val config_ by lazy {
        Configuration.Builder()//构造一个自定义配置Builder
            .connectTimeout(30)//设置连接超时（秒）
            .useHttps(true)//设置是否使用Https
            .responseTimeout(60)//设置响应超时（秒）
            // Uploads go to the app's configured server (its upload endpoint), not to a fixed storage host.
            .zone(FixedZone(arrayOf(ApiClient.baseUrl().toHttpUrl().let { "${it.host}:${it.port}" })))
            .urlConverter { ApiClient.baseUrl() + "upload" }
            .build()
    }
    private val uploadManager by lazy {
        UploadManager(config_, 3)
    }

    /**
     * 上传文件
     * @param needZip    true 是否压缩后再上传
     * @param paths      要上传的文件路径
     * @param onComplete 全部上传成功后回调远程地址列表
     * @param onError    失败回调
     */
    suspend fun uploadFile(
        paths: List<String>,
        needZip: Boolean,
        onComplete: (remotePath: List<String>) -> Unit,
        onError: ((msg: String) -> Unit)?
    ): Unit = withContext(Dispatchers.IO) uploadFile@{

        // Holds the files actually sent; after compression these can differ from the given paths.
        val files: ArrayList<File> = arrayListOf()
        if (needZip) {//先压缩
            files.addAll(compressFile(paths))
            // An empty paths list also ends here, because compressFile's fallback then adds
            // nothing, and the error message is empty.
            if (files.isEmpty()) {
                onError?.invoke("")
                return@uploadFile
            }
        } else {
            paths.forEach {
                files.add(File(it))
            }
        }

        // Exceptions from the token request or its handling go to onError, using a fixed text when
        // they carry no message.
        kotlin.runCatching {
            val response = ApiClient.instance().getQNToken()
            ApiClient.handleResponse(
                response,
                { data ->
                    val token = data.getString("token")
                    val baseUrl = data.getString("baseUrl")
                    if(token.isNullOrEmpty() || baseUrl.isNullOrEmpty()){
                        onError?.invoke("upload token or baseUrl is null")
                        return@handleResponse
                    }
                    // The linked map keeps insertion order, so the URL list follows the file order
                    // whatever order the callbacks finish in; each entry stays empty until its
                    // file succeeds.
                    val resultsMap = linkedMapOf<String, String>()
                    var mCount = 0
                    files.forEach {
                        val filePath = it.absolutePath
                        resultsMap[filePath] = ""
                        // For example, "/sdcard/a.jpg" becomes the key "sdcard/a.jpg".
                        val key = filePath.createKey()
                        uploadManager.put(
                            it, key, token, { key, info, res ->
                                if (info.isOK) {
                                    // Completion callbacks may run concurrently, so the counter
                                    // and the map are changed under one lock on the class object.
                                    synchronized(UploadFileManager.javaClass)  {
                                        mCount ++
                                        resultsMap[filePath] = "$baseUrl/$key"
                                        // onComplete runs only when the success count equals
                                        // paths.size, so any failed file means it is not called,
                                        // while onError can fire once per failed file.
                                        if (mCount == paths.size) {
                                            val mUrls = arrayListOf<String>()
                                            for (entry in resultsMap) {
                                                mUrls.add(entry.value)
                                            }
                                            onComplete(mUrls)
                                        }
                                    }
                                } else {
                                    onError?.invoke("${info.statusCode}${info.error}")
                                }
                            },
                            null
                        )
                    }
                },
                {
                    onError?.invoke("$it")
                }
            )
        }.onFailure {
            onError?.invoke(it.message ?: "网络错误")
        }
    }

    /**
     * 压缩要上传的文件：gif 原样返回，视频用 FFmpeg 压缩，图片使用luban压缩
     * @param paths 要压缩的文件列表
     */
    private fun compressFile(paths: List<String>): ArrayList<File> {
        val files = arrayListOf<File>()
        runCatching {
            try {
                // Only a lone gif or lone mp4 is special; any other mix, including gifs among
                // several files, goes to Luban.
                if (paths.size == 1 && paths[0].endsWith(".gif")) {//gif
                    files.add(File(paths[0]))
                } else if (paths.size == 1 && paths[0].endsWith(".mp4")) {//视频
                    // The output path is the save directory plus a millisecond timestamp. The
                    // failure callback throws, so the catch below uploads the original video
                    // instead.
                    compressVideoTo480(paths[0], "${FileUtils.getSaveDir()}${System.currentTimeMillis()}", {
                        files.add(it)
                    }, {
                        throw RuntimeException("")
                    })
                } else {
                    val mFiles = Luban.with(App.instance())
                        .load(paths)//传入要压缩的图片列表
                        .get()
                    files.addAll(mFiles)
                    // Reading files[0] throws when Luban returns nothing, which also lands in the
                    // fallback.
                    logI("${File(paths[0]).length()/1000}${files[0].length()/1000}")
                }
            } catch (e: Exception) {//发生异常则回退到上传源文件
                logI(e.toString())
                e.message?.let { msg -> logI(msg) }
                // Original paths are appended after anything already collected.
                for (p in paths) {
                    files.add(File(p))
                }
            }
        }
        return files
    }
    /**
     * 压缩视频，长边缩放到640
     */
    private fun compressVideoTo480(
        videoPath: String,
        desDir: String,
        onSuccess: (file: File) -> Unit,
        onFalse: ((String?) -> Unit)? = null
    ) {
        val videoInfo = VideoUtils.getVideoInfo(videoPath)
        if (videoInfo == null) {
            onFalse?.invoke("")
            return
        }
        val size = getRealVideoCompressSize(Size(videoInfo.width, videoInfo.height))
        logI("压缩视频保存地址--${desDir}")
        // execute below splits this string on single spaces, so paths containing spaces become
        // separate arguments.
        val cmd = "$videoPath -vf scale=${size.width}:${size.height}$desDir"
        logI("FFmpeg 指令--${cmd}")
        val result = FFmpeg.execute(cmd, " ")
        // A return code of 0 means FFmpeg finished successfully.
        if (result == 0) {     // 转码成功
            logI("")
            logI("压缩前视频大小--${File(videoPath).length() / 1000}${File(desDir).length() / 1000}")
            onSuccess(File(desDir))
        } else {
            logI("${result}")
            onFalse?.invoke("")
        }
    }

    /**
     * 获取视频压缩后的宽高，长边限制为640
     * @param size     原视频宽高
     */
    private fun getRealVideoCompressSize(size: Size): Size {
        val mWidth = size.width
        val mHeight = size.height
        // The longer side is scaled to 640: 1920x1080 gives rate 3.0 and 640x360, while 320x240
        // gives rate 0.5 and is enlarged to 640x480.
        val rate = (if (mWidth > mHeight) mWidth else mHeight) / 640f
        val result = Size((mWidth / rate).toInt(), (mHeight / rate).toInt())
        logI("$size")
        logI("$result")
        return result
    }

    private fun String.createKey(): String {
        // Drops everything up to and including the first slash, so absolute paths lose their
        // leading "/"; strings without both a slash and a dot are used unchanged.
        return if (contains("/") && contains(".")) {
            substring(indexOf("/") + 1)
        } else this
    }

}
