/*
 * Loads three things for the home screen: app config, a topic list and a paged post list. Each
 * result is published to observers, and every step also pushes a HomeUiModel status through
 * listData. Config and topics are cached as JSON in Preference entries. The cached copy is shown
 * first, then replaced by a network result when one arrives. Posts build up in mPosts: a backward
 * load puts new posts at the front, and any other load puts them at the end. Calling refresh
 * clears the list so the next load starts with no anchor.
 */
package com.solnevik.senior.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.coolktx.CoolKtxLauncher
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel : BaseViewModel() {

    /**
     * 上一次加载请求的方向
     */
    private var direction: Int? = null


    /**
     * Posts loaded so far, oldest load order kept. The first and last ids are used as anchors for
     * the next page.
     */
    private val mPosts = mutableListOf<Post>()

    private val _listData = MutableLiveData<HomeUiModel<Any>>()
    val listData: LiveData<HomeUiModel<Any>>
        get() = _listData

    /**
     * Limits the synchronous cache read in getConfigData to the first call; it is set to false
     * after that read even if the cache had expired.
     */
    var isFirst: Boolean=true
    val topicList = MutableLiveData<ArrayList<HomeTopicListBean>>()
    val mConfigLiveData = MutableLiveData<AppConfigEntity>()
    //话题缓存
    private var cacheTopic by Preference("cache_topic", "")
    /**
     * JSON of the last AppConfigEntity, including the outOfDateTime expiry stamped at 106.
     */
    private var systemCache by Preference("system_cache", "")
    var localActivityDialogSwitch by Preference("activity_show_local_switch", "")
    /**
     * Walks from the end of mPosts so that posts with a null or empty id at the tail are skipped.
     * Returns null when no post has an id.
     */
    private fun findLastPostId(): String? {
        //从后往前找到不为空的项
        for (i in mPosts.size - 1 downTo 0) {
            logI("currentIndex---$i")
            val postId = mPosts[i].id
            if (!postId.isNullOrEmpty()) {
                return postId
            }
        }
        return null
    }

    /**
     * Only clears mPosts. The next getData then sends a null anchor because the list is empty.
     */
    fun refresh(){
        mPosts.clear()
    }







    override fun onCleared() {
        super.onCleared()
    }

    /**
     * The cache read below runs only when a cache exists and this is the first call. An unexpired
     * entry is shown at once, before any network work.
     */
    fun getConfigData() {
        //先从缓存读取数据
        if (!systemCache.isNullOrEmpty()&&isFirst) {
            val type = object : TypeToken<AppConfigEntity>() {}.type
            type?.let {
                val entity = Gson().fromJson<AppConfigEntity>(systemCache, it)
                val currentTimeMillis = System.currentTimeMillis()
                // Unexpired means now is below the stored stamp. For example, a stamp of
                // 1,000,600,000 read at 1,000,300,000 is still valid.
                if (currentTimeMillis < entity.outOfDateTime) {
                    //未过期
                    mConfigLiveData.postValue(entity)
                    emitListLiveData(isConfig = true,isSuccess = true)
                }
            }
            isFirst = false
        }



        // The first block checks the cache and never calls the network. It reports a config status
        // with no success when the cache is empty, and posts the cached entity only once its
        // expiry has passed.
        CoolKtxLauncher.launch(viewModelScope, {
            if (systemCache.isNullOrEmpty()) {
                //systemCache为空
                emitListLiveData(isConfig = true)
            } else {
                //systemCache不为空
                val type = object : TypeToken<AppConfigEntity>() {}.type
                type?.let {
                    val entity = Gson().fromJson<AppConfigEntity>(systemCache, it)
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis > entity.outOfDateTime) {
                        //超过缓存的有效时限
                        mConfigLiveData.postValue(entity)
                        emitListLiveData(isConfig = true,isSuccess = true)
                    }
                }
            }
        }, {
            val response = ApiClient.getApiService().getConfigInfo()
            ApiClient.handleRequest(response,{
                // Expiry is ten minutes after receipt: 1000 * 60 * 10 = 600,000 ms.
                it.outOfDateTime= System.currentTimeMillis()+1000*60*10
                if (systemCache.isNullOrEmpty()) {
                    mConfigLiveData.postValue(it)
                } else {
                    val type = object : TypeToken<AppConfigEntity>() {}.type
                    type?.let { resultType ->
                        val entity = Gson().fromJson<AppConfigEntity>(systemCache, resultType)
                        val currentTimeMillis = System.currentTimeMillis()
                        // When a cached entry is still unexpired, the new config is not posted to
                        // mConfigLiveData, but it still replaces the cache at 119.
                        if (currentTimeMillis > entity.outOfDateTime) {
                            mConfigLiveData.postValue(it)
                        }
                    }
                }
                systemCache = Gson().toJson(it)
                emitListLiveData(isConfig = true, isSuccess = true)
            },{
                //请求失败
                //如果缓存不为空 展示
                if (systemCache.isNotEmpty()){
                    val type = object : TypeToken<AppConfigEntity>() {}.type
                    type?.let {
                        val entity = Gson().fromJson<AppConfigEntity>(systemCache, it)
                        mConfigLiveData.postValue(entity)

                        emitListLiveData(isConfig = true, isSuccess = true)
                    }
                } else {
                    emitListLiveData(isConfig = true)
                }

            })
        })
    }

    /**
     * Any cached topics are posted at once, and then a fresh list is requested.
     */
    fun getHomeTopicList() {
        if (cacheTopic.isNotEmpty()){
            try {
                val type = object : TypeToken<List<HomeTopicListBean>>() {}.type
                topicList.postValue( Gson().fromJson(cacheTopic,type))
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
        CoolKtxLauncher.launch(viewModelScope, {
            if (cacheTopic.isNullOrEmpty()) {
                //cacheTopic为空
                emitListLiveData(isTopic = true)
            } else {
                val type = object : TypeToken<List<HomeTopicListBean>>() {}.type
                topicList.postValue(Gson().fromJson(cacheTopic,type))
                emitListLiveData(isTopic = true, isSuccess = true)
            }
        }, {
            // Asks for page 1 with 10 topics; the other arguments are empty or null.
            val response = ApiClient.getApiService().getTopicList("",1,10,null,null)
            ApiClient.handleRequest(response,{
                topicList.postValue(it)
                cacheTopic = Gson().toJson(it)
                // A topic success also sets isConfig, so observers checking either flag will see
                // this emission.
                emitListLiveData(isTopic = true, isSuccess = true, isConfig = true)
            },{
                //请求失败
                emitListLiveData(isTopic = true)
            })
        })
    }

    /**
     * Picks the anchor id for paging. Direction 0 returns the first post's id. Direction 1 returns
     * the last non-empty id. Any other value, or an empty list, returns null.
     */
    private fun initIndex(direction: Int?): String? {
        if (mPosts.isEmpty()) {
            return null
        }
        //0向前
        if (direction==0){
            return mPosts[0].id
        }
        //1向后
        if (direction==1){
            return findLastPostId()
        }
        return null
    }

    /**
     * 按方向加载帖子列表
     */
    fun getData(direction: Int?=null) {
        this.direction = direction
        CoolKtxLauncher.launch(viewModelScope, {

            emitListLiveData()
        }, {
            // Reports a refreshing state before the request starts.
            emitListLiveData(isRefresh = true)
            // With no posts loaded there is no anchor, whatever the direction.
            val s = if (mPosts.isEmpty()) {
                null
            } else {
                initIndex(direction)
            }

            val response =
                ApiClient.getApiService().getPosts(s,direction,10, UserSession.UserManager.getInstance().getUid())

            ApiClient.handleRequest(response,{
                if (direction == 0) {
                    // A direction-0 page is inserted at index 0, so newer posts come before
                    // existing ones. Every other direction, including null, appends.
                    mPosts.addAll(0, it)
                } else {
                    mPosts.addAll(it)
                }
                // Emits the mPosts list object itself, so later loads change the list an observer
                // already holds.
                emitListLiveData(showSuccess = mPosts,isContent = true)
            },{
                emitListLiveData(showError = it)
            })

        })
    }

    /**
     * One UI status snapshot. Each emission creates a new instance, so any flag not passed keeps
     * its default of false or null.
     */
    data class HomeUiModel<T>(
        var isRefresh: Boolean = false,// 是否正在刷新
        var showLoading: Boolean = false,// 需要刷新动画
        var isSuccess: Boolean = false,// 是否成功
        var showError: String? = null,// 异常消息
        var showSuccess: T? = null, // 返回列表
        var showEnd: Boolean = false,// 显示加载结束
        var isChange: Boolean = false,// 列表是否改变
        var isRemove: Boolean = false,// 是否移除
        var isContent: Boolean = false,// 是否为内容页
        var isTopic: Boolean = false,// 是否为话题
        var isConfig: Boolean = false// 是否为应用配置
    )

    /**
     * 在主线程中刷新列表数据
     */
    private fun emitListLiveData(
        isRefresh: Boolean = false,
        showLoading: Boolean = false,
        isSuccess: Boolean = false,
        showError: String? = null,
        showSuccess: Any? = null,
        showEnd: Boolean = false,
        isChange: Boolean = false,
        isRemove: Boolean = false,
        isContent: Boolean = false,
        isTopic: Boolean = false,
        isConfig: Boolean = false
    ) {
        /**
         * Setting the value runs on the main dispatcher. This lets the callers above emit from any
         * thread without using postValue.
         */
        viewModelScope.launch(Dispatchers.Main) {
            _listData.value = HomeUiModel(
                isRefresh = isRefresh,
                showLoading = showLoading,
                isSuccess = isSuccess,
                showError = showError,
                showSuccess = showSuccess,
                showEnd = showEnd,
                isChange = isChange,
                isRemove = isRemove,
                isContent = isContent,
                isTopic = isTopic,
                isConfig = isConfig
            )
        }
    }
}
