/*
 * Runs the network requests of a post detail screen and hands their results back through
 * caller-supplied callbacks or by setting the LiveData fields the screen observes. Every request
 * method launches its work through CoolKtxLauncher on viewModelScope, so pending calls end with
 * the view model. Each one calls ApiClient inside the launched block and switches to
 * Dispatchers.Main before calling a callback or setting a LiveData value. Thrown exceptions go to
 * the launcher's error branch, which passes the exception message to the caller, or a fixed
 * network-error text when the message is null. Many LiveData fields are never written by this
 * class's methods, so any value they carry must come from code outside it.
 */
package com.solnevik.senior.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.coolktx.CoolKtxLauncher
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.CommentBean
import com.solnevik.senior.bean.FavoriteHeadBean
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.bean.ItemData
import com.solnevik.senior.bean.PraiseBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.FocusPraiseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "DetailViewModel"
    }

    /**
     * Set only by getDetailData, with the parsed item when handleResponse reports success.
     */
    var postInfo: MutableLiveData<ItemData> = MutableLiveData()
    /**
     * Receives the raw data string of the praisePost response when addFavorite sees status 200.
     */
    var addOrCancleFavorite: MutableLiveData<String> = MutableLiveData()
    /**
     * Set by comment to a fixed success text; no method here deletes a comment.
     */
    var addOrDeleteComment: MutableLiveData<String> = MutableLiveData()
    var outScrollDistance: MutableLiveData<Int> = MutableLiveData()
    var getDataAgain: MutableLiveData<Boolean> = MutableLiveData()
    var getDataError: MutableLiveData<String> = MutableLiveData()
    var commentListAudioStop: MutableLiveData<Boolean> = MutableLiveData()
    var recording: MutableLiveData<Boolean> = MutableLiveData()
    var releaseCommentAudio: MutableLiveData<Boolean> = MutableLiveData()
    var tripleComment: MutableLiveData<Boolean> = MutableLiveData()
    var videoNeedMute: MutableLiveData<Boolean> = MutableLiveData()
    var videoNeedPause: MutableLiveData<Boolean> = MutableLiveData()

    var pictureTypeShowAudioList: MutableLiveData<Int> = MutableLiveData()
    var playAudioList: MutableLiveData<String> = MutableLiveData()

    /**
     * Replaced with the whole fetched list on each successful getCommentList call, not appended
     * to.
     */
    var commentResultData: MutableLiveData<List<CommentBean>> = MutableLiveData()
    /**
     * Replaced with the whole fetched list on each successful favorite call.
     */
    var favoriteResultData: MutableLiveData<List<FavoriteHeadBean>> = MutableLiveData()

    /**
     *
     *关注 取消关注
     */
    fun focusUser(userId: String, error: (String) -> Unit, result: (Int) -> Unit) {
        // Wraps the single userId in a JSON array under the key "focus", so the request body looks
        // like {"focus":[userId]}.
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                val focusJson = JSONObject()
                val focusArray = JSONArray()
                focusArray.add(userId)
                focusJson.put("focus", focusArray)
                ApiClient.getInstance().userFollow(focusJson).apply {
                    withContext(Dispatchers.Main) {
                        if (isSuccess()) {
                            // Reads only the first element of the response array, which holds the
                            // returned userId and follow state.
                            val json = data.getJSONObject(0)
                            // result is called before FocusPraiseManager is updated, so the
                            // callback runs while the manager still holds the old state.
                            result(json.getIntValue("state"))
                            FocusPraiseManager.getInstance()
                                .updateFocusState(json.getString("userId"), json.getIntValue("state"))
                        } else {
                            error(msg)
                        }
                    }
                }
            },
            error = {
                error(it.message ?: "网络错误")
            }
        )
    }

    /**
     * Delivers the template detail only through the result callback; no LiveData is set.
     */
    fun getVideoTemplateDetail(
        templateCode: String,
        error: (String) -> Unit,
        result: (HomePublishWaterFallBean.ItemsBean.DataBean) -> Unit
    ) {
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                ApiClient.getInstance().getVideoTemplateDetail(templateCode).apply {
                    withContext(Dispatchers.Main) {
                        if (isSuccess()) {
                            result(data)
                        } else {
                            error(msg)
                        }
                    }
                }
            },
            error = {
                error(it.message ?: "网络错误")
            }
        )
    }

    fun sendFlowerToServer(
        params: PraiseBean,
        resFun: (String) -> Unit = {}
    ) {
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                ApiClient.getInstance().sendFlower(params).apply {
                    // handleResponse runs here without a thread switch, so each branch launches
                    // its own Main coroutine before writing LiveData or calling resFun.
                    ApiClient.handleResponse(this, {
                        launch(Dispatchers.Main) {
                            getDataError.value = msg
                        }
                    }) {
                        // On a failed response, resFun receives a fixed retry message instead of
                        // the server's msg.
                        launch(Dispatchers.Main) {
                            resFun("送花失败，请稍后重试")
                        }
                    }
                }
            },
            error = {
                resFun(it.message ?: "网络错误")
            }
        )
    }

    //添加收藏或取消收藏
    fun addFavorite(params: PraiseBean, error: (String) -> Unit) {
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                ApiClient.getInstance().praisePost(params).apply {
                    withContext(Dispatchers.Main) {
                        // Compares status with 200 directly, where the other methods call
                        // isSuccess or handleResponse.
                        if (status == 200) {
                            addOrCancleFavorite.value = data
                        } else {
                            error(msg)
                        }
                    }
                }
            },
            error = {
                error(it.message ?: "网络错误")
            }
        )
    }

    //评论接口
    fun comment(params: PraiseBean, error: (String) -> Unit) {
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                ApiClient.getInstance().commnet(params).apply {
                    // Same two-branch pattern as sendFlowerToServer: each branch moves to Main
                    // itself because handleResponse is not inside withContext.
                    ApiClient.handleResponse(this, {
                        launch(Dispatchers.Main) {
                            addOrDeleteComment.value = "发表评论成功"
                        }
                    }) {
                        launch(Dispatchers.Main) {
                            error(msg)
                        }
                    }
                }
            },
            error = {
                error(it.message ?: "网络错误")
            }
        )
    }

    fun getCommentList(params: Map<String, String>, error: (String) -> Unit) {
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                val listData = ApiClient.getInstance().getCommentList(params)
                withContext(Dispatchers.Main) {
                    // Here handleResponse already runs on Main, so the success lambda can set the
                    // LiveData directly and the caller's error lambda is passed through unchanged.
                    ApiClient.handleResponse(listData, {
                        commentResultData.value = it
                    }, error)
                }
            },
            error = {
                error(it.message ?: "网络错误")
            }
        )
    }

    /**
     * error is optional; when it is null, both server failures and exceptions are dropped without
     * any report.
     */
    fun getDetailData(id: String, userId: String, error: ((String) -> Unit)? = null) {
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                val detailData = ApiClient.getInstance().getItem(id, userId)
                withContext(Dispatchers.Main) {
                    // The success lambda gets the parsed item, so observers of postInfo only see
                    // responses that handleResponse accepts.
                    ApiClient.handleResponse(detailData, {
                        postInfo.value = it
                    }, error)
                }
            },
            error = {
                error?.invoke(it.message ?: "网络错误")
            }
        )
    }

    /**
     * Follows the same flow as getCommentList, but targets getFavoritetList and
     * favoriteResultData.
     */
    fun favorite(params: Map<String, String>, error: (String) -> Unit) {
        CoolKtxLauncher.launch(
            scope = viewModelScope,
            block = {
                val listData = ApiClient.getInstance().getFavoritetList(params)
                withContext(Dispatchers.Main) {
                    ApiClient.handleResponse(listData, {
                        favoriteResultData.value = it
                    }, error)
                }
            },
            error = {
                error(it.message ?: "网络错误")
            }
        )
    }
}
