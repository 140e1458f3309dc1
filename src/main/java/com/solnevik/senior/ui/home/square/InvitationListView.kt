/*
 * Shows Post items in a RecyclerView whose MultiTypeAdapter picks a binder per post from its type
 * and its image count and shape. Lists arrive through setNewData, setNewDataWithAllClear or
 * addData, which fill type 7 cards from camera-roll albums built in the constructor and keep only
 * posts that pass a shared filter. Binders send clicks back as action codes to handleItemAction,
 * which opens other screens or sends like and follow requests, then updates the post in mItem and
 * rebinds rows. Observers set up in init rebind or drop rows on login, logout, deletion and
 * sign-in, and a deletion also rewrites the feed cache.
 */
package com.solnevik.senior.ui.home.square

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cc.shinichi.library.ImagePreview
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.ItemViewDelegate
import com.google.gson.Gson
import com.solnevik.coolktx.dp
import com.solnevik.coolktx.launch
import com.solnevik.coolktx.toStringOrEmpty
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.EventReporter
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.PostTypeLabels
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ChangePostStatusBean
import com.solnevik.senior.bean.ImageCursor
import com.solnevik.senior.bean.LocalAlbumBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.bean.PraiseBean
import com.solnevik.senior.bean.RecPostBean
import com.solnevik.senior.coin.CoinManager
import com.solnevik.senior.coin.CoinManagerHolder
import com.solnevik.senior.dialog.HomeShareDialog
import com.solnevik.senior.itembinder.DefaultPostBinder
import com.solnevik.senior.itembinder.EmptyPostBinder
import com.solnevik.senior.itembinder.ImageListPostBinder
import com.solnevik.senior.itembinder.LandscapeImageBinder
import com.solnevik.senior.itembinder.MineCenterHeaderBinder
import com.solnevik.senior.itembinder.PortraitImagePostBinder
import com.solnevik.senior.itembinder.PostAlbumBinder
import com.solnevik.senior.itembinder.PostComposeImageBinder
import com.solnevik.senior.itembinder.PostComposeVideoViewBinder
import com.solnevik.senior.itembinder.PostGifViewBinder
import com.solnevik.senior.itembinder.PostVideoBinder
import com.solnevik.senior.itembinder.PostVideoHorizontalBinder
import com.solnevik.senior.itembinder.TextPostBinder
import com.solnevik.senior.itembinder.TopicPostBinder
import com.solnevik.senior.itembinder.Type6PostBinder
import com.solnevik.senior.itembinder.Type7PostBinder
import com.solnevik.senior.itembinder.Type8PostBinder
import com.solnevik.senior.itembinder.Type9PostBinder
import com.solnevik.senior.itembinder.TypeMinus2PostBinder
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.detail.DetailActivityV23
import com.solnevik.senior.ui.gif.PostPublishActivity
import com.solnevik.senior.ui.graphic.InviteFriendActivity
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.ui.userInfo.UserInfoActivity
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.ImageLoaderHolder
import com.solnevik.senior.utils.LiveDataBus
import com.solnevik.senior.utils.PostUtils
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logD
import com.solnevik.senior.utils.logE
import com.solnevik.senior.utils.logI
import com.solnevik.senior.utils.matchesStoredValue
import com.solnevik.senior.web.HealthDetailWebActivity
import com.solnevik.senior.web.WebActivity
import com.solnevik.senior.web.WebBrowser
import com.solnevik.senior.widgt.NotAutoMeasureLinearLayoutManager
import com.solnevik.senior.widgt.PunchMoneyView
import com.solnevik.senior.widgt.SpacingItemDecoration
import com.solnevik.senior.widgt.checkLogin
import com.solnevik.senior.widgt.checkLoginAndPhone
import com.solnevik.util.ScreenUtils
import com.solnevik.util.TimeUtils
import com.solnevik.util.ToastUtil
import com.yanzhenjie.permission.AndPermission
import java.util.Calendar
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Must be created with a FragmentActivity context, because init casts the context and ties every
 * observer to that activity's lifecycle, so the subscriptions end when the activity is destroyed.
 */
class InvitationListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : RecyclerView(context, attrs, defStyleAttrs) {
    /**
     * Feed source codes, read from the from_type attribute or from setDataType. saveCache acts
     * only on TYPE_HOT and TYPE_LATEST, and getTitleByType turns each code into the analytics
     * position label, with empty text for TYPE_UNKNOWN.
     */
    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_TOPIC_DETAIL = 1       //话题详情页
        const val TYPE_HOT = 2                //广场热门
        const val TYPE_LATEST = 3             //广场最新
        const val TYPE_FOLLOW = 4            //关注
        const val TYPE_OTHER_USER = 5        //其他人个人主页
        const val TYPE_MINE = 6              //我的
    }

    @Suppress("UNCHECKED_CAST")
    private var mItem: ArrayList<Post> = ArrayList()
    private val mAdapter = MultiTypeAdapter(mItem)
    /**
     * Written only by emitUILiveData, which sets it on the main dispatcher.
     */
    private val mUIModelViewData = MutableLiveData<BaseViewModel.BaseUiModel<String>>()
    /**
     * True while showListNoMore has appended a type -1 footer post, so that repeated calls add
     * only one footer.
     */
    private var isShowRefresh = false
    private var isNoMore = false

    //缓存
    private var newPostCache by Preference("cache_new", "")
    /**
     * Both caches hold Gson JSON written by saveCache: a plain post array for the latest feed, a
     * RecPostBean wrapper for the hot feed, or an empty string.
     */
    private var hotCache by Preference("cache_hot", "")

    //已经发布自拍的时间
    private var mLocalPublishedAlbumTime: List<Long> by Preference(
        "published_album_time", ArrayList<Long>()
    )

    //相机相册的bucketId
    private val mCameraImageBucketId: String by lazy {
        (Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera").toLowerCase().hashCode().toString()
    }

    //已经发布的时间
    private val mPublishedAlbumTime = mutableListOf<Long>().apply {
        // Starts as a copy of the persisted times. addPublishedAlbum appends here and writes the
        // whole list back, and buildAlbumList skips any image taken on the same day as one of
        // these times.
        addAll(mLocalPublishedAlbumTime)
    }


    /**
     * Read once at construction; removePunchItemsInternal sets it to true, while the post filters
     * ask CoinManager directly rather than reading this field.
     */
    private var isPunch = CoinManager.instance.isSign()

    //相册数据
    private var mAlbumData = mutableListOf<LocalAlbumBean>()
    /**
     * Both come from the post_list_recy styleable in init and default to 0; headerType is given to
     * most binders as their holder style.
     */
    private var headerType = 0
    /**
     * The binders and Type9PostBinder receive this Int by value in buildAdapter, so a later
     * setDataType reaches saveCache, the analytics labels and handleItemAction, but not the
     * binders that are already registered.
     */
    private var mDataFromType = 0

    private var activity: FragmentActivity? = null

    /**
     * Kept so that the like animation can find the row view of a position through
     * findViewByPosition.
     */
    private var notAutoMeasureLinearLayoutManager: NotAutoMeasureLinearLayoutManager? = null

    init {
        // The attributes are read before buildAdapter runs, because the binders capture headerType
        // and mDataFromType at the moment they are created.
        context.obtainStyledAttributes(attrs, R.styleable.post_list_recy).apply {
            headerType = getInt(R.styleable.post_list_recy_headerType, 0)
            mDataFromType = getInt(R.styleable.post_list_recy_from_type, 0)
            recycle()
        }
        // A context that is not a FragmentActivity fails here with a ClassCastException.
        this.activity = context as FragmentActivity
        // Views inflated from XML get layout params from their parent, so only instances created
        // in code set MATCH_PARENT on both axes.
        if (attrs == null) {
            // 如果是xml添加的则不需要设置layoutParams
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        notAutoMeasureLinearLayoutManager = NotAutoMeasureLinearLayoutManager(App.instance)
        layoutManager = notAutoMeasureLinearLayoutManager
        addItemDecoration(
            SpacingItemDecoration(
                App.instance,
                0,
                dp(8),
                ContextCompat.getColor(context, R.color.divider_color)
            )
        )
        // Keeps up to 10 off-screen rows bound, so scrolling back to them does not rebind them.
        setItemViewCacheSize(10)

        // 关闭item动画
        itemAnimator?.addDuration = 0
        // With all durations at zero and change animations off, notifyItemChanged rebinds a row in
        // place, so like and comment counts update without a crossfade.
        itemAnimator?.changeDuration = 0
        itemAnimator?.removeDuration = 0
        itemAnimator?.moveDuration = 0
        (itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        adapter = buildAdapter()

        //签到状态改变监听
        CoinManager.instance.asDataChange()
            .observe(activity!!, Observer<Boolean> { b: Boolean ->
                if (b && CoinManager.instance.isSign()) {
                    // Runs only when the change reports true and the user is now signed in; the
                    // type 6 sign-in cards are then dropped.
                    removePunchItemsInternal()
                }
            })

        //登录
        LiveDataBus.instance.with("login").observe(activity!!, Observer {
            // A login or logout can change how every row looks, so all rows rebind.
            mAdapter.notifyDataSetChanged()
        })
        LiveDataBus.instance.with("logout").observe(activity!!, Observer {
            mAdapter.notifyDataSetChanged()
        })
        //删除帖子通知
        LiveDataBus.instance.with("post_delete").observe(activity!!, Observer {
            // The payload must be the deleted post's id as a String; any other type throws a
            // ClassCastException here.
            val postId = it as String
            var delete: Post? = null
            // forEach keeps overwriting delete, so when several posts share the id only the last
            // match is removed.
            mItem.forEach { item ->
                if (item.id == postId) {
                    delete = item
                }
            }
            delete?.let {
                mItem.remove(it)
            }
            mAdapter.items = mItem
            mAdapter.notifyDataSetChanged()
            // The removal also rewrites the latest or hot cache, so the deleted post is not
            // restored from it later.
            saveCache()
        })
        // Runs last, so that mAlbumData is ready before any list is set and type 7 cards can be
        // filled.
        getAlbumDate()
    }

    /**
     * Fills mAlbumData once from camera-roll images, and only when both storage permissions are
     * granted; without them, or when no image matches, it stays empty and type 7 cards are
     * filtered out.
     */
    private fun getAlbumDate() {
        if (AndPermission.hasPermissions(
                App.instance,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            //加载自拍数据
            if (mAlbumData.isNullOrEmpty()) {
                // With 0 for both bounds, the bracketed date clause in queryImages holds for every
                // row, so only the six-month lower bound limits the dates.
                val imageCursorList = queryImages(0, 0)
                if (imageCursorList.isNotEmpty()) {
                    mAlbumData = buildAlbumList(imageCursorList)
                }
            }
        }
    }


    /**
     * 获取数据
     */
    fun getAllData(): List<Post> {
        // Returns the backing list itself rather than a copy, so callers see every later change to
        // it.
        return mItem
    }

    fun setDataType(i: Int) {
        mDataFromType = i
    }

    /**
     * 设置数据
     * @param listData List<Post>
     */
    fun setNewData(listData: List<Post>) {
        // Every type 7 post takes createTime and mediaContent from the last album in mAlbumData;
        // albums are appended while walking images newest first, so that is the oldest album
        // built.
        if (mAlbumData.isNotEmpty()) {
            listData.forEach { post ->
                if (post.postType == 7) {
                    post.postType = 7
                    post.createTime = mAlbumData[mAlbumData.size - 1].time.toString()
                    post.mediaContent = mAlbumData[mAlbumData.size - 1].data
                }
            }
        }
        // An empty list adds nothing, but all rows still rebind.
        if (listData.isNotEmpty()) {
            // New posts go in front of the existing ones. A post is kept when any of these holds:
            // its userId matches the stored value; it is audited (auditState 1); it is a type 6
            // sign-in card while tasks are loaded, isSign() is false and openCoin is true; it
            // is a type 8 card while openCoin is true; it is any type 9 card; or it is a type
            // 7 card while local albums exist. setNewDataWithAllClear and addData repeat this
            // filter and must change with it.
            mItem.addAll(0, listData.filter { post ->
                matchesStoredValue(post.userId) ||
                        post.auditState == 1 ||
                        //签到
                        (post.postType == 6 && CoinManager.instance.tasks != null &&
                                !CoinManager.instance.isSign() && CoinManager.instance.openCoin) ||
                        //签到数据
                        ((post.postType == 8) && CoinManager.instance.openCoin) ||
                        post.postType == 9 ||
                        (7 == post.postType && mAlbumData.isNotEmpty())
            })
        }
        // Inserting at index 0 shifts every position, so all rows rebind.
        mAdapter.notifyDataSetChanged()
    }

    fun setNewDataWithAllClear(listData: List<Post>) {
        if (mAlbumData.isNotEmpty()) {
            listData.forEach { post ->
                if (post.postType == 7) {
                    post.postType = 7
                    post.createTime = mAlbumData[mAlbumData.size - 1].time.toString()
                    post.mediaContent = mAlbumData[mAlbumData.size - 1].data
                }
            }
        }
        // Clearing happens only for a non-empty list, so an empty result leaves the old posts in
        // place.
        if (listData.isNotEmpty()) {
            mItem.clear()
            mItem.addAll(listData.filter { post ->
                matchesStoredValue(post.userId) ||
                        post.auditState == 1 ||
                        //签到
                        (post.postType == 6 && CoinManager.instance.tasks != null &&
                                !CoinManager.instance.isSign() && CoinManager.instance.openCoin) ||
                        //签到数据
                        ((post.postType == 8) && CoinManager.instance.openCoin) ||
                        post.postType == 9 ||
                        (7 == post.postType && mAlbumData.isNotEmpty())
            })
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 追加数据
     * @param listData List<Post>
     */
    fun addData(listData: List<Post>) {
        if (mAlbumData.isNotEmpty()) {
            listData.forEach { post ->
                if (post.postType == 7) {
                    post.postType = 7
                    post.createTime = mAlbumData[mAlbumData.size - 1].time.toString()
                    post.mediaContent = mAlbumData[mAlbumData.size - 1].data
                }
            }
        }
        // Remembered before appending so that only the new range is announced; for example, with
        // 20 posts held and 5 of 8 new ones kept, rows 20 to 24 are inserted.
        val size = mItem.size
        if (listData.isNotEmpty()) {
            mItem.addAll(listData.filter { post ->
                matchesStoredValue(post.userId) ||
                        post.auditState == 1 ||
                        //签到
                        (post.postType == 6 && CoinManager.instance.tasks != null &&
                                !CoinManager.instance.isSign() && CoinManager.instance.openCoin) ||
                        //签到数据
                        ((post.postType == 8) && CoinManager.instance.openCoin) ||
                        post.postType == 9 ||
                        (7 == post.postType && mAlbumData.isNotEmpty())
            })
            mAdapter.notifyItemRangeInserted(size, mItem.size - size)
        }
    }

    /**
     * The post is inserted without the filter at position, which must lie between 0 and the
     * current size or add throws an IndexOutOfBoundsException.
     */
    fun addData(position: Int, post: Post) {
        mItem.add(position, post)
        mAdapter.notifyDataSetChanged()
    }

    private fun removePunchItemsInternal() {
        isPunch = true
        // Removal goes through the iterator, because removing from mItem inside a for loop over it
        // would throw a ConcurrentModificationException.
        val i = mItem.iterator()
        while (i.hasNext()) {
            val post = i.next()
            if (post.postType == 6) {
                i.remove()
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only the latest and hot feeds are stored, each limited to its first 10 posts. The hot feed
     * is wrapped in RecPostBean as posts. An empty list writes an empty string, and other source
     * types write nothing.
     */
    private fun saveCache() {
        when (mDataFromType) {
            TYPE_LATEST -> {
                var xml = ""
                // 先判断不为空，再判断是否大于10个以上
                if (mItem.size > 0) {
                    xml = if (mItem.size > 10) {
                        // subList is a view of the first 10 posts and is serialized directly; for
                        // 25 posts, only indices 0 to 9 are stored.
                        val subList = mItem.subList(0, 10)
                        Gson().toJson(subList)
                    } else {
                        Gson().toJson(mItem)
                    }
                }
                newPostCache = xml
            }
            TYPE_HOT -> {
                var xml = ""
                // 先判断不为空，再判断是否大于10个以上
                if (mItem.size > 0) {
                    xml = if (mItem.size > 10) {
                        val subList = mItem.subList(0, 10)
                        Gson().toJson(RecPostBean(posts = subList))
                    } else {
                        Gson().toJson(RecPostBean(posts = mItem))
                    }
                }
                hotCache = xml
            }
        }
    }

    private fun buildAdapter(): MultiTypeAdapter {
        // Registers one-to-many: every binder serves Post, and the class linker at the end must
        // return one of these classes for each item. Most binders route (type, post, position) to
        // handleItemAction, so a new action code needs a branch there.
        mAdapter.register(Post::class)
            .to(
                PortraitImagePostBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                ImageListPostBinder(RecyclerView.RecycledViewPool()) { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                TypeMinus2PostBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                PostAlbumBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                LandscapeImageBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                PostVideoBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                PostVideoHorizontalBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                PostGifViewBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                Type7PostBinder(LocalAlbumClickHandler(this))
                    .setTrackSource(mDataFromType),
                //签到卡片
                Type6PostBinder { btnPunch: TextView, pv: PunchMoneyView ->
                    activity?.let {
                        // The sign-in button reacts only while activity is set and after
                        // checkLogin passes; a successful sign-in removes the type 6 cards.
                        checkLogin(it) {
                            EventReporter.report("GoId.签到引导.CK")
                            // position here is the feed label from getTitleByType, not a list
                            // index.
                            val position = getTitleByType(mDataFromType)
                            AnalyticsTracker.trackClick(
                                mapOf(
                                    "Postion" to position,
                                    "NoteType" to "签到"
                                )
                            )
                            CoinManagerHolder.instance.signIn(activity!!, false) {
                                removePunchItemsInternal()
                            }
                        }
                    }
                }.setTrackSource(mDataFromType),
                Type8PostBinder(InviteClickHandler(this)).setTrackSource(mDataFromType),
                Type9PostBinder(mDataFromType) { position: Int ->
                    mItem.removeAt(position)
                    // A type 9 card closes itself: the item at the binder's position is removed
                    // and only that row is announced, so the rows after it move up by one.
                    mAdapter.notifyItemRemoved(position)
                },
                PostComposeImageBinder(RecyclerView.RecycledViewPool()) { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                PostComposeVideoViewBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                MineCenterHeaderBinder {
                    // The header opens the user's own info screen directly instead of going
                    // through handleItemAction.
                    UserInfoActivity.start(context)
                },
                EmptyPostBinder(),
                DefaultPostBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }.setHolderStyle(headerType)
                    .setTrackSource(mDataFromType),
                TextPostBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                },
                TopicPostBinder { type: Int, post: Post, position: Int ->
                    handleItemAction(
                        type,
                        post,
                        position
                    )
                }

            )
            // 按帖子类型返回对应binder
            .withKotlinClassLinker { pos, post -> PostItemTypeMapper.resolveBinderClass(pos, post) }
        return mAdapter
    }

    fun notifyData() {
        // Rebinds every row, for callers that changed posts obtained through getAllData.
        mAdapter.notifyDataSetChanged()
    }

    private fun praisePost(position: Int) {
        // The post is read by position before the request, so the response updates that object;
        // the final notifyItemChanged still uses the position from the click.
        val post = mItem[position]
        // The error block receives the thrown exception and shows its message, or a default text,
        // on the main dispatcher.
        activity?.lifecycleScope?.launch(error = {
            activity?.lifecycleScope?.launch(Dispatchers.Main, block = praiseFailedToast(it))
        }) {
            val praise = PraiseBean(UserSession.instance.deviceId, UserSession.instance.token,
                post.id, post.userId, UserSession.instance.userId)
            ApiClient.handle(ApiClient.instance.praisePost(praise),
                onSuccess = {
                    activity?.runOnUiThread {
                        // onSuccess switches to the UI thread before touching the post and the
                        // adapter. The animation plays only when the post was not liked yet, that
                        // is, when the request is a like and not an unlike.
                        if (!post.isPraised) {
                            val view = notAutoMeasureLinearLayoutManager!!.findViewByPosition(position)
                            showPraiseAnim(view, ScreenUtils.dp(context, 167F), activity!!)
                        }
                        // The local state is flipped: a post with 10 likes that was not liked
                        // becomes liked with 11, and a second successful request brings it back to
                        // 10.
                        post.isPraised = !post.isPraised
                        post.praised = if (post.isPraised) post.praised + 1 else post.praised - 1

                        FocusPraiseManager.instance.updatePraise(post.id, post.isPraised, post.praised)
                        // Coins are opened only on a like, with the post type passed along.
                        if (post.isPraised) {
                            CoinManagerHolder.instance.openCoin(activity!!, post.postType)
                        }
                        mAdapter.notifyItemChanged(position)
                    }
                }, onFinally = {
                }
            )
        }
    }

    private fun getTitleByType(type: Int): String {
        // Returns empty text for TYPE_UNKNOWN and for any code outside 1 to 6; the text serves
        // only as the Postion value in analytics and event reports.
        var title = ""
        when (type) {
            TYPE_TOPIC_DETAIL -> {
                title = "话题详情页"
            }
            TYPE_HOT -> {
                title = "广场热门"
            }
            TYPE_LATEST -> {
                title = "广场最新"
            }
            TYPE_FOLLOW -> {
                title = "广场关注"
            }
            TYPE_OTHER_USER -> {
                title = "他人个人主页"
            }
            TYPE_MINE -> {
                title = "我的"
            }
        }
        return title
    }

    fun clearData() {
        mItem.clear()
        mAdapter.notifyDataSetChanged()
    }

    private fun setPraisedCount(position: Int, praised:Long) {
        mItem[position].praised = praised
        // notifyItemChanged with a payload lets a binder that handles payloads rebind part of the
        // row instead of all of it.
        mAdapter.notifyItemChanged(position,12)
    }

    /**
     * Builds at most 3 albums from images sorted newest first. listData must not be empty, because
     * its first element is read before the loop. Images from a day that already has a published
     * album are skipped. Images from the day held in today collect into a run. The first image
     * from another day closes the run: with 4 or more images it becomes an album, otherwise today
     * moves back one day. The end of the list closes the last run the same way.
     */
    private fun buildAlbumList(listData: List<ImageCursor>): MutableList<LocalAlbumBean> {
        val albumList = mutableListOf<LocalAlbumBean>()
        var tempList: MutableList<String> = mutableListOf()
        var index = 0
        val instance: Calendar = Calendar.getInstance()
        // today starts at the current time and only moves back, by one day for each image that
        // ends a run holding 3 or fewer paths.
        var today = instance.timeInMillis
        // imageCursor tracks the last image added to the run; since the list is newest first, each
        // album is dated with its oldest image.
        var imageCursor = listData[index]
        for (item in listData) {
            var bl = false
            for (tt in mPublishedAlbumTime) {
                if (TimeUtils.isSameDay(tt, item.date)) {
                    bl = true
                    break
                }
            }
            if (bl) {
                "已经发布跳过--${item.date}".logD()
                continue
            }
            // Checked before each image, so building stops as soon as three albums exist and the
            // rest of the list is not read.
            if (albumList.size == 3) {
                return albumList
            }
            if (TimeUtils.isSameDay(today, item.date)) {
                tempList.add(item.path)
                imageCursor = item
            } else {
                // For example, 5 images from today followed by one from yesterday give an album of
                // those 5 paths, dated with the fifth, and the image from yesterday is not added
                // to any run.
                if (tempList.size > 3) {
                    var album: MutableList<String> = mutableListOf()
                    // subList is a view of tempList, and tempList is cleared right after, so map {
                    // it }.toMutableList() copies the paths before the album keeps them; runs
                    // longer than 20 are cut to their first 20.
                    if (tempList.size > 20) {
                        album = tempList.subList(0, 20)
                    } else {
                        album = tempList
                    }
                    albumList.add(LocalAlbumBean(imageCursor.date, album.map { it }.toMutableList()))
                } else {
                    //如果不同且不超过3张
                    today -= 86400000L
                }
                tempList.clear()
            }
        }
        // take(20) already returns a new list, so the final run needs no extra copy.
        if (tempList.size > 3) {
            albumList.add(LocalAlbumBean(imageCursor.date, tempList.take(20).toMutableList()))
        }
        return albumList
    }

    // 处理帖子中的按钮点击
    private fun handleItemAction(type: Int, post: Post, position: Int) {
        // type is the action code sent by a binder and position is the row's adapter position,
        // except for code 12, where position is the index of the image inside the post.
        when (type) {
            // 点击头像
            0 -> {
                // A missing avatar is passed as empty text.
                activity?.let { OtherUserInfoActivity.start(it, post.userId, post.avatar ?: "", post.nickname) }
            }
            // 点击点赞
            4 -> {
                // position1 is only logged.
                val position1 = notAutoMeasureLinearLayoutManager?.findFirstCompletelyVisibleItemPosition()
                "点赞点击--${post.position}--可见position--${position1}".logD()
                activity?.let {
                    // The like runs only inside the login dialog's callback, while the event below
                    // is tracked right away whether or not the user logs in.
                    LoginDialog.start(it) {
                        praisePost(position)
                    }
                }
                //埋点:点赞
                AnalyticsTracker.trackEvent(2, mDataFromType, post)
            }
            // 点击评论
            1, 3 -> {
                // Stored on the post because the detail callback later reads post.position to set
                // the like count.
                post.position = position
                if (type == 3){
                    AnalyticsTracker.trackEvent(3, mDataFromType, post)
                }
                //话题
                if (post.postType == 10) {
                    val url = "https://community.example/h5/topic.html?id=${post.topicId}&userId=${UserSession.instance.userId}"
                    WebBrowser.instance(activity).open(url, post.topic, false, false).start()
                }
                //跳详情页
                else {
                    //详情页
                    activity?.let {
                        Analytics.trackEvent(
                                "post.CK", mapOf(
                                "Postion" to getTitleByType(mDataFromType),
                                "NoteType" to PostTypeLabels.postTypeLabel(post)
                        )
                        )
                        // The callback receives what changed on the detail screen; a null bean or
                        // a deleted post leaves the row as it is.
                        DetailActivityV23.start(
                            it, post.id,
                            post.postType, null, mDataFromType
                        ) { bean: ChangePostStatusBean? ->
                            bean?.run {
                                if (bean.isDelete == true) {
                                    return@run
                                }
                                if (bean.commnetNo != null) {
                                    setCommented(position, bean.commnetNo ?: 0)
                                }
                                // updatePraised with isSync false sets the like state and moves
                                // the count by one; a favoriteNu value then overwrites that count,
                                // so the order of these two blocks decides the final number.
                                if (bean.isFavorite != null) {
                                    updatePraised(
                                        bean.isFavorite!!,
                                        false,
                                        post,
                                        position
                                    )
                                }
                                if (bean.favoriteNu != null) {
                                    setPraisedCount(post.position, bean.favoriteNu!!.toLong())
                                }
                                // Only the presence of isFocus matters; its value is not read here
                                // and all rows rebind.
                                if (bean.isFocus != null) {   //是否关注

                                    mAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
            // 点击分享
            2 -> {
                HomeShareDialog(activity!!, post, mDataFromType).show()
            }
            // 点击话题
            6 -> {
                // Topics with a nonzero supportState open as a web page; the others open
                // TopicDetailActivity, except inside a topic detail list, where the click does
                // nothing.
                if (post.supportState != 0) {
                    val url = "https://community.example/h5/topic.html?id=${post.topicId}&userId=${UserSession.instance.userId}"
                    WebBrowser.instance(activity).open(url, post.topic, false, false).start()
                } else {
                    if (mDataFromType != TYPE_TOPIC_DETAIL) {
                        TopicDetailActivity.launch(activity!!, post.topicId)
                    }


                }


            }
            // 打开转发链接
            7 -> {
                // Only the first repost link is used, and it must be a String, or the cast throws.
                if (post.repostLink.isNotEmpty()) {
                    HealthDetailWebActivity.launch(context,
                        WebActivity.LaunchSetting().apply {
                            setAutoStatusBar(true)
                            setAutoX5(false)
                            setUrl(post.repostLink[0] as String)
                        }, post.textContent, toStringOrEmpty(post.mediaContent), post.id)
                }

            }
            // 关注
            8 -> {
                // The follow request runs inside the login dialog's callback, with the row
                // position.
                LoginDialog.start(activity!!) {
                    userFocus(position)
                }

            }
            // 点击图片查看大图
            12 -> {
                // For four images, positions 0 and 1 open at the same index, positions 3 and 4
                // open at 2 and 3, and position 2 opens nothing; a single image always opens at 0.
                if (post.mediaContent.size == 4) {
                    if (position < 2) {//第一排
                        showBigImages(post.mediaContent, position)
                    } else if (position > 2) {
                        showBigImages(post.mediaContent, position - 1)
                    }
                } else if (post.mediaContent.size == 1) {
                    showBigImages(post.mediaContent, 0)
                } else {
                    showBigImages(post.mediaContent, position)
                }
            }
        }
    }

    private fun userFocus(position: Int) {
        // The request body is {"focus": [userId]}; a null or blank userId sends no request.
        val post = mItem[position]
        post.userId?.let { userId ->
            if (userId.isNotBlank()) {
                val params = JSONObject().apply {
                    val focusArr = JSONArray()
                    focusArr.add(post.userId)
                    put("focus", focusArr)
                }

                // Failures show the exception message, or a default text, on the main dispatcher,
                // in the same way as for likes.
                activity!!.lifecycleScope.launch(error = {
                    activity?.lifecycleScope?.launch(Dispatchers.Main, block = followFailedToast(it))
                }) {
                    ApiClient.handle(ApiClient.instance.userFollow(params),
                        { json: JSONArray ->
                            launch(Dispatchers.Main) {
                                if (!json.isEmpty()) {
                                    // The first array element is parsed again through a JSON
                                    // string so that its state field can be read as an int; an
                                    // empty response changes nothing.
                                    val jsonObject = JSON.parseObject(JSON.toJSONString(json[0]))
                                    val focusState = jsonObject.getIntValue("state")
                                    post.focusState = focusState
                                    AnalyticsTracker.trackFocus(mDataFromType, focusState)
                                    FocusPraiseManager.instance.updateFocus(post.userId, post.focusState)
                                    // Every row rebinds, not only the one at position.
                                    mAdapter.notifyItemRangeChanged(0, mItem.size)
                                }
                            }
                        }, {
                        })
                }
            }
        }
    }

    private fun addPublishedAlbum(publishedTime: Long) {
        "发布的影集时间--$publishedTime".logD()
        mPublishedAlbumTime.add(publishedTime)
        // Assigning a new ArrayList goes through the Preference delegate's setter, which stores
        // the times; adding to mPublishedAlbumTime alone would not store them.
        mLocalPublishedAlbumTime = ArrayList(mPublishedAlbumTime)
        // Albums with exactly this time are dropped, so setNewData no longer uses them for type 7
        // cards.
        val iterator = mAlbumData.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.time == publishedTime) {
                iterator.remove()
            }
        }
    }

    @SuppressLint("Range")
    private fun queryImages(startDate: Long, endDate: Long): List<ImageCursor> {
        val list: MutableList<ImageCursor> = mutableListOf()
        // Any exception, including a null cursor at moveToNext, ends the scan and returns the rows
        // collected so far.
        runCatching {
            val resolver: ContentResolver = App.instance.contentResolver
            val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
            )
            // The camera bucket id is written into the SQL text, and the six placeholders take the
            // two date bounds, the six-month cutoff and the three MIME types, in that order.
            val selection = "${MediaStore.Images.Media.BUCKET_ID} = ${mCameraImageBucketId} and " +
                    "(${MediaStore.Images.Media.DATE_ADDED}>=? or " +
                    "${MediaStore.Images.Media.DATE_ADDED}<?) and " +
                    MediaStore.Images.Media.DATE_ADDED + ">? and " +
                    MediaStore.Images.Media.MIME_TYPE + " in (?,?,?)"
            "条件语句--$selection--url--$uri".logD()

            // DATE_ADDED is in seconds, so the cutoff is the current time in seconds minus 6*30
            // days, which is 15,552,000 seconds.
            val timeInMillis = Calendar.getInstance().timeInMillis/1000 - 6*30*24*60*60
            "$timeInMillis".logE("6个月前秒数")
            val cursor: Cursor? = resolver.query(
                uri,
                projection,
                selection,
                arrayOf(
                    startDate.toString(),
                    endDate.toString(),
                    timeInMillis.toString(),
                    "image/jpeg",
                    "image/png",
                    "image/jpg"
                ),
                MediaStore.Images.Media.DATE_ADDED + " desc "
            )
            // Rows come newest first, and those with empty DATA are skipped.
            while (cursor!!.moveToNext()) {
                val data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val date = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                if (data.isNullOrEmpty()) {
                    continue
                }
                // Seconds are multiplied by 1000 so that the dates compare with Calendar
                // milliseconds in buildAlbumList.
                list.add(ImageCursor(date.toLong() * 1000, data))
            }
            cursor.close()
        }
        return list
    }

    //点赞 异步
    private fun updatePraised(isPraised: Boolean, isSync: Boolean, post: Post, position: Int) {

        post.isPraised = isPraised

        // isSync true marks the change as applied and plays the animation; the detail callback
        // passes false, so only the state and the count change there.
        if (isSync) {
            post.executePraised = post.isPraised
            val view = notAutoMeasureLinearLayoutManager!!.findViewByPosition(position)
            showPraiseAnim(view, ScreenUtils.dp(context, 167F), activity!!)
        }
        // The count moves by one toward the new state: a post at 10 that is set to liked shows 11,
        // and one set to unliked shows 9.
        post.praised = if (post.isPraised) post.praised + 1 else post.praised - 1

        //签到
        if (isPraised) {
            CoinManagerHolder.instance.openCoin(
                activity!!,
                mItem[position].postType
            )
        }

        mAdapter.notifyItemChanged(position)
        mItem[position] = post
    }

    private fun setCommented(position: Int, commented: Long) {
        mItem[position].commented = commented
        // The animation plays again when the post is liked and executePraised was set by an
        // earlier synced update.
        if (mItem[position].isPraised && mItem[position].executePraised != null) {
            val view = notAutoMeasureLinearLayoutManager!!.findViewByPosition(position)
            showPraiseAnim(view, ScreenUtils.dp(context, 167F), activity!!)
        }
        mAdapter.notifyItemChanged(position, 12)
    }

    private fun showPraiseAnim(view: View?, height: Int, activity: FragmentActivity) {
        view?.let {
            "item顶部====》${it.top}".logI()
            // y centres the image of the given height on the row: with top 100, row height 400 and
            // image height 200, y is 100 + 200 - 100 = 200; a row cut off at the top (top -50)
            // uses (-50 + 400) / 2 - 100 = 75 instead.
            val y = if (it.top > 0) {
                if (it.top + (it.height / 2) - height / 2 < 0) {
                    (it.top + it.height) / 2 - height / 2
                } else {
                    it.top + (it.height / 2) - height / 2
                }
            } else if (it.top < 0) {
                (it.top + it.height) / 2 - height / 2
            } else {
                (it.top + it.height) / 2 - height / 2
            }
            // A negative y skips the animation.
            if (y >= 0) {
                val priseAnimView = ImageView(App.instance)
                priseAnimView.top = y
                priseAnimView.left = ScreenUtils.width(App.instance) / 2
                val parent = activity.window.decorView as ViewGroup
                // The callback passed to the loader removes the image from the decor view.
                ImageLoaderHolder.instance.load(R.drawable.ic_praise_ani_big, priseAnimView) {
                    parent.removeView(priseAnimView)
                }
                val layoutParamsWC =
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // y is measured from the list's top, so the top margins of the row's parent and
                // grandparent are added to place the image in the decor view.
                layoutParamsWC.topMargin =
                    y + (((it.parent.parent as ViewGroup).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + (((it.parent as ViewGroup).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                // The left margin centres the image horizontally, using height as its width.
                layoutParamsWC.leftMargin = ScreenUtils.width(App.instance) / 2 - height / 2
                parent.addView(priseAnimView, layoutParamsWC)

                "该显示动画了 ---- $y".logD()
            }
        }
    }

    /**
     * Emit UI LiveData
     *
     * @param message         Message
     */
    private fun emitUILiveData(
        hideLoading: Boolean = false,
        enableRefresh: Boolean = false,
        message: String? = null,
        isAutoRefresh: Boolean = false,
        enableLoadmore: Boolean = false,
        isNoDataStatus: Boolean = false
    ) {
        // Launched on the main dispatcher because LiveData.value may only be set on the main
        // thread.
        activity!!.lifecycleScope.launch(Dispatchers.Main) {
            mUIModelViewData.value =
                BaseViewModel.BaseUiModel(
                    hideLoading,
                    enableRefresh,
                    message,
                    null,
                    enableLoadmore,
                    isAutoRefresh,
                    isNoDataStatus
                )
        }
    }

    /**
     * Show big image
     */
    private fun showBigImages(imageArray: List<String>, position: Int) {
        // One entry is built per image string, and each entry is handed the same string twice; the
        // list and position then go into the ImagePreview builder chain, which runs only while
        // activity is set.
        val imageInfoList = ArrayList<cc.shinichi.library.c.a>()
        for (i in imageArray.indices) {
            val info = cc.shinichi.library.c.a()
            info.a(imageArray[i])
            info.b(imageArray[i])
            imageInfoList.add(info)
        }
        activity?.let {
            ImagePreview.getInstance().setContext(it).b(true).a(true).e(position).
            a(imageInfoList).e(true).a("BigImageViewDownload").h(500).z()
        }
    }

    fun showListNoMore(isShow: Boolean) {
        // false removes every type -1 footer and resets the flag; true appends a footer only when
        // none was added before, so calling it twice adds one.
        if (!isShow) {
            val postList: MutableList<Post> = mItem
            val removeList: MutableList<Post> = arrayListOf()
            postList.forEach {
                if (it.postType == -1) {
                    removeList.add(it)
                }
            }
            if (removeList.isNotEmpty()) {
                mItem.removeAll(removeList)
                // A full rebind is used because the removed footers may sit at several positions.
                mAdapter.notifyDataSetChanged()
            }
            isShowRefresh = false
            return
        }
        if (!isShowRefresh) {
            val newPost = PostUtils.buildDefaultPost()
            // Type -1 maps to EmptyPostBinder in the adapter.
            newPost.postType = -1
            // The footer goes after the current last post and is announced as one inserted row.
            mItem.add(newPost)
            mAdapter.notifyItemInserted(mItem.size - 1)
            isShowRefresh = true
        }
    }


    object PostItemTypeMapper {
        /**
         * Conditions are tested from top to bottom and the first match wins. Type 0 with several
         * images uses ImageListPostBinder; with one image it is portrait when taller, landscape
         * when wider, and portrait for square or 0×0 sizes. Type 0 with no images, and any type
         * not listed, fall through to DefaultPostBinder. For example, a type 1 post of 1920×1080
         * gets PostVideoHorizontalBinder.
         */
        fun resolveBinderClass(pos: Int, item: Post): KClass<out ItemViewDelegate<Post, *>> {
            val images = item.mediaContent
            return when {
                (item.postType == 0 && !images.isNullOrEmpty() && images.size > 1) -> {
                    ImageListPostBinder::class
                }

                (item.postType == 0 && !images.isNullOrEmpty() && images.size == 1 && item.width < item.height) -> {
                    //上下
                    PortraitImagePostBinder::class
                }

                (item.postType == 0 && !images.isNullOrEmpty() && images.size == 1 && item.width > item.height) -> {
                    //左右
                    LandscapeImageBinder::class
                }

                (item.postType == 0 && !images.isNullOrEmpty() && images.size == 1 && (item.width == 0 && item.height == 0 || item.width == item.height)) -> {
                    PortraitImagePostBinder::class
                }

                (item.postType == 1 && item.width < item.height) -> {
                    //上下
                    PostVideoBinder::class
                }

                (item.postType == 1 && item.width > item.height) -> {
                    //左右
                    PostVideoHorizontalBinder::class
                }

                (item.postType == 1 && (item.width == 0 && item.height == 0 || item.width == item.height)) -> {
                    PostVideoBinder::class
                }

                item.postType == 3 -> {
                    PostGifViewBinder::class
                }

                item.postType == 2 -> {
                    PostAlbumBinder::class
                }

                item.postType == 7 -> {
                    Type7PostBinder::class
                }

                item.postType == 6 -> {
                    Type6PostBinder::class
                }

                item.postType == 8 -> {
                    Type8PostBinder::class
                }

                item.postType == 9 -> {
                    Type9PostBinder::class
                }

                item.postType == 5 -> {
                    TopicPostBinder::class
                }

                item.postType == 4 -> {
                    PostComposeVideoViewBinder::class
                }
                item.postType == -1 -> {
                    EmptyPostBinder::class
                }

                item.postType == -2 -> {
                    TypeMinus2PostBinder::class
                }

                item.postType == 10 -> {
                    TextPostBinder::class
                }

                else -> {
                    DefaultPostBinder::class
                }
            }
        }
    }

    // Hash of the lower-cased camera folder path
    object CameraFolderHashProvider : () -> String {
        /**
         * The path is hashed again on every call; nothing is cached.
         */
        override fun invoke(): String {
            return (Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera")
                .toLowerCase(Locale.ROOT).hashCode().toString()
        }
    }

    /**
     * Publishes a local album as a type 2 post built from the album's image paths and the user's
     * template; on RESULT_OK it removes the card at index and records the album time, so that the
     * day is skipped later.
     */
    class LocalAlbumPublishAction(
        private val activity: FragmentActivity,
        private val handler: LocalAlbumClickHandler,
        private val bean: LocalAlbumBean,
        private val index: Int,
    ) : () -> Unit {
        override fun invoke() {
            Analytics.onEvent("Album.本地引导.CK")
            val view = handler.view
            // position is the feed label, not the card index.
            val position = view.getTitleByType(view.mDataFromType)
            EventReporter.report(mapOf("Postion" to position, "NoteType" to "影集"))
            val post = PostUtils.buildDefaultPost()
            post.postType = 2
            post.mediaContent = bean.data
            post.templateId = UserManager.instance().getTemplateId()
            post.template = UserManager.instance().getTemplate()
            PostPublishActivity.start(
                activity,
                post,
                onFinish = { resultCode ->
                    if (resultCode == Activity.RESULT_OK) {
                        // removeAt runs before notifyItemRemoved, so the adapter already sees the
                        // list without the card; index is the position captured at click time.
                        handler.view.mItem.removeAt(index)
                        handler.view.addPublishedAlbum(bean.time)

                        handler.view.mAdapter.notifyItemRemoved(index)
                    }
                }
            )
        }
    }

    /**
     * Type7PostBinder calls this with the card position and the album. Nothing happens when the
     * view has no activity, and publishing waits until checkLoginAndPhone passes.
     */
    class LocalAlbumClickHandler(val view: InvitationListView) : (Int, LocalAlbumBean) -> Unit {
        override fun invoke(position: Int, bean: LocalAlbumBean) {
            val activity = view.activity ?: return
            activity.checkLoginAndPhone(
                LocalAlbumPublishAction(
                    activity = activity,
                    handler = this,
                    bean = bean,
                    index = position
                )
            )
        }
    }

    /**
     * Shows msg as a toast, launched on the main dispatcher of the given scope.
     */
    class FollowResultHandler(private val scope: CoroutineScope) : (String) -> Unit {
        override fun invoke(msg: String) {
            scope.launch(Dispatchers.Main) {
                ToastUtil.show(App.instance(), msg)
            }
        }
    }

    /**
     * Removes the view only while it still has a parent, so a second call does nothing.
     */
    class RemoveImageViewAction(private val view: ImageView, private val group: ViewGroup) : () -> Unit {
        override fun invoke() {
            if (view.parent != null) {
                group.removeView(view)
            }
        }
    }

    /**
     * Shows a like error message as a toast on the main dispatcher of the given scope.
     */
    class PraiseErrorHandler(private val scope: CoroutineScope) : (String) -> Unit {
        override fun invoke(msg: String) {
            scope.launch(Dispatchers.Main) {
                ToastUtil.show(App.instance(), msg)
            }
        }
    }

    // Shows the failure message of a like request
    private fun praiseFailedToast(e: Throwable): suspend CoroutineScope.() -> Unit = {
        ToastUtil.show(App.instance(), e.message ?: "点赞失败")
    }

    // Shows the failure message of a follow request
    private fun followFailedToast(e: Throwable): suspend CoroutineScope.() -> Unit = {
        ToastUtil.show(App.instance(), e.message ?: "关注失败")
    }

    /**
     * Reports the invite click with the feed label, then opens InviteFriendActivity once
     * LoginDialog.checkLogin passes.
     */
    class InviteFriendClickAction(
        private val activity: FragmentActivity,
        private val handler: InviteClickHandler,
    ) : () -> Unit {
        override fun invoke() {
            Analytics.onEvent("Goid.首页引导.CK")
            val view = handler.view
            val position = view.getTitleByType(view.mDataFromType)
            EventReporter.report(mapOf("Postion" to position, "NoteType" to "邀请"))
            LoginDialog.checkLogin(activity) {
                InviteFriendActivity.start(activity)
            }
        }
    }

    /**
     * Type8PostBinder calls this. It does nothing without an activity, and otherwise runs
     * InviteFriendClickAction once checkLoginAndPhone passes.
     */
    class InviteClickHandler(val view: InvitationListView) : () -> Unit {
        override fun invoke() {
            val activity = view.activity ?: return
            activity.checkLoginAndPhone(
                InviteFriendClickAction(
                    activity = activity,
                    handler = this
                )
            )
        }
    }

}
