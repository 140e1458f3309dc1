/*
 * Publishes posts and reports progress through liveData. Each publish call first sets a loading
 * BaseUiModel, then does its work in a launchIO block on viewModelScope. publishPost may upload
 * local media through UploadFileManager before posting. realPost sends the post with ApiClient and
 * hands the success or failure back on the main thread.
 */
package com.solnevik.senior.ui.graphic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnevik.coolktx.launchIO
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.upload.UploadFileManager
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.logD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostViewModel : BaseViewModel() {

    val liveData: MutableLiveData<BaseUiModel<Post>> = MutableLiveData()

    val topicLiveData: MutableLiveData<HomeTopicListBean> = MutableLiveData()


    /**
     * 发布百度新闻的帖子
     * @param post 帖子
     * @param filePaths 已经上传的文件id
     */
    fun publishBaiduNewsPost(post: Post, filePaths: List<String>) {
        liveData.value = BaseUiModel(true)
        // The first lambda turns the error's message into a failed BaseUiModel.
        viewModelScope.launchIO({ liveData.value = BaseUiModel(false, false, it.message) }, {
            // filePaths are used as given here, with no upload step.
            post.mediaContent = filePaths
            realPost(post)
        })
    }

    /**
     * 发布普通帖子
     * @param post 帖子
     * @param filePaths 待上传的文件id， 可以为空
     */
    fun publishPost(post: Post, filePaths: List<String>, type: Int = 1) {
        liveData.value = BaseUiModel(true)
        viewModelScope.launchIO({ liveData.value = BaseUiModel(false, false, it.message) }, {
            // 只上传本地文件，http 开头的已是远程地址
            val mediaList = filePaths.filter { file -> !file.startsWith("http") }
            if (mediaList.isNotEmpty()) {
                UploadFileManager.uploadFile(mediaList, post.postType != 4, {
                    viewModelScope.launchIO {
                        val uploaded = it.iterator()
                        // Rebuilds the list in its original order: remote entries stay, and each
                        // local entry takes the next uploaded result. For example, [remote, /x,
                        // /y] with results [u1, u2] gives [remote, u1, u2]. This needs results in
                        // mediaList order and count.
                        post.mediaContent = filePaths.map { file -> if (file.startsWith("http")) file else uploaded.next() }
                        realPost(post, type)
                    }
                }, {
                    liveData.postValue(BaseUiModel(false, false, it))
                })
            } else {
                realPost(post, type)
            }
        })
    }

    private suspend fun realPost(post: Post, type: Int = 1) {
        logD("待发表的帖子$post")
        // For postType 1 or 4, the preview is the first media entry plus a fixed query suffix.
        // mediaContent must be non-empty or [0] throws.
        if (post.postType == 4 || post.postType == 1) {
            post.preview = post.mediaContent[0] + "?vframe/jpg/offset/0"
        }
        val response = ApiClient.instance.publishPost(post)
        // Switches to Main so liveData.value can be set directly.
        withContext(Dispatchers.Main) {
            ApiClient.exec(response, {
                // Only type 1 pushes the new post to the force_insert_post channel.
                if (type == 1) {
                    EventHub.instance.get<Post>("force_insert_post").setValue(it)
                }
                liveData.value = BaseUiModel(false, true, result = it)
            }, {
                liveData.value = BaseUiModel(false, false, it)
            })
        }
    }


}
