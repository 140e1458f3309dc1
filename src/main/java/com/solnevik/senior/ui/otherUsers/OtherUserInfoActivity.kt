/*
 * Shows another user's profile page: a header item followed by that user's posts in a single
 * RecyclerView, with pull-to-refresh, paged load-more and a top bar that fades in as the list
 * scrolls. initView reads the user from the launch intent, wires the refresh layout and scroll
 * listener, then calls initAdapter; initData later asks the HomeModel view model for statistics
 * and posts and builds the PostActionHelper. Every result comes back through listData, which
 * startObserve turns into refresh-layout state changes and targeted adapter notifications. Each
 * binder's click callback goes to mDealHelper, which shares the adapter, view model and layout
 * manager with this activity.
 */
package com.solnevik.senior.ui.otherUsers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.toastText
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.senior.itembinder.DefaultPostBinder
import com.solnevik.senior.itembinder.EmptyPostBinder
import com.solnevik.senior.itembinder.ImageListPostBinder
import com.solnevik.senior.itembinder.LandscapeImageBinder
import com.solnevik.senior.itembinder.PortraitImagePostBinder
import com.solnevik.senior.itembinder.PostAlbumBinder
import com.solnevik.senior.itembinder.PostComposeVideoViewBinder
import com.solnevik.senior.itembinder.PostGifViewBinder
import com.solnevik.senior.itembinder.PostVideoBinder
import com.solnevik.senior.itembinder.PostVideoHorizontalBinder
import com.solnevik.senior.itembinder.TextPostBinder
import com.solnevik.senior.itembinder.TopicPostBinder
import com.solnevik.senior.itembinder.UserHeaderBinder
import com.solnevik.senior.ui.home.HomeModel
import com.solnevik.senior.ui.home.PostActionHelper
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.logE
import com.solnevik.senior.utils.logI
import com.solnevik.senior.widgt.NotAutoMeasureLinearLayoutManager
import com.solnevik.senior.widgt.StatusBarLayout
import com.solnevik.senior.widgt.UserClassicsFooter
import com.solnevik.senior.widgt.UserRecycleViewDivider
import com.solnevik.util.ScreenUtils

class OtherUserInfoActivity : BaseVMActivity() {

    /**
     * Item count captured just before a load-more request; the observer uses it as the start of
     * the inserted range when the next page arrives.
     */
    private var lastPosition = 0
    private var recycleViewDivider: UserRecycleViewDivider? = null
    private lateinit var notAutoMeasureLinearLayoutManager: NotAutoMeasureLinearLayoutManager

    /**
     * Reset to 0 on every pull-to-refresh.
     */
    private var optionPosition = 0 //操作帖子的位置
    /**
     * Running sum of negated vertical scroll deltas, so -totalDy is the net distance scrolled
     * down. For example, 300px down then 100px up gives totalDy = -200 and updateTopBar(200). It
     * is never reset, including on refresh.
     */
    private var totalDy = 0
    private var optionType = 0
    /**
     * Assigned in initData; every binder callback dereferences it, so no item click may fire
     * before initData has run.
     */
    private lateinit var mDealHelper: PostActionHelper

    private val userPostListParams = hashMapOf<String, String>()
    private val mViewModel by viewModels<HomeModel>()
    val mCurrentState = MutableLiveData<Int>()

    private val mAdapter = MultiTypeAdapter()

    /**
     * Avatar passed to appendOwnPost. initView takes it from UserManager when the profile is the
     * signed-in user's own, otherwise from the userAvatar extra, with null becoming "".
     */
    private var avatar: String = ""
    private var userId: String? = ""
    private var userAvatar: String? = ""
    private var userNickName: String? = ""
    /**
     * Pixel scroll offset (250dp) at and beyond which the top bar is fully opaque.
     */
    private val showTopValue: Int by lazy { ScreenUtils.dp2px(this, 250f) }
    /**
     * Pixel scroll offset (44dp) below which the top bar stays hidden; between the two thresholds
     * its alpha rises linearly.
     */
    private val showTopValueStart: Int by lazy { ScreenUtils.dp2px(this, 44f) }

    /**
     * Created on first use, so the dialog is only built once the report button or the header's
     * more-menu asks for it.
     */
    private val reportDialog by lazy {
        ReportDialog(this)
    }

    /**
     * Builds a page request of 10 posts for userId. A null userId is sent as an empty string, and
     * the signed-in user's id is sent as loginUserId.
     */
    private fun requestUserPosts() {
        val map = HashMap<String, String>()
        map.put("userId", userId ?: "")
        map.put("loginUserId", UserManager.getInstance().getUserId())
        map.put("limit", 10.toString())
        mViewModel.getData(map)
    }

    /**
     * All binders are registered for the single Post class; ItemBinderSelector chooses one per
     * item, so every binder class the selector can return must appear in this list.
     */
    private fun initAdapter() {
        mAdapter.register(Post::class).to(
            *arrayOf(
                DefaultPostBinder({ isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }).setSpanSize(1),
                UserHeaderBinder(onMoreMenuListener = { type, item ->
                    mDealHelper.deal(type, item, 0, this) {
                        // Before showing, type is set to 0 for reports that come from the header's
                        // more-menu; the top-bar report button shows the same dialog without
                        // touching type.
                        reportDialog.type = 0
                        reportDialog.show()
                    }
                }),
                ImageListPostBinder(RecyclerView.RecycledViewPool()) { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(1),
                TextPostBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                },
                PostGifViewBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(1),
                PortraitImagePostBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(1),
                LandscapeImageBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(2),
                PostVideoBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(1),
                PostVideoHorizontalBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(2),
                PostAlbumBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(1),
                TopicPostBinder(itemClick = { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }).setSpanSize(1),
                PostComposeVideoViewBinder { isHeadIcon, item, position ->
                    mDealHelper.deal(isHeadIcon, item, position, this)
                }.setSpanSize(1),
                EmptyPostBinder()
            )
        ).withKotlinClassLinker(ItemBinderSelector)
        // Kept in a field because initData hands it to PostActionHelper; that lateinit read
        // requires initAdapter to have run first.
        notAutoMeasureLinearLayoutManager = NotAutoMeasureLinearLayoutManager(App.getInstance())
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setItemViewCacheSize(4)
        // 8dp divider between items; the observer switches it off once the last page has been
        // reached.
        recycleViewDivider = UserRecycleViewDivider(App.getInstance(), 0, CoolKtxUtils.dp2px(8), Color.parseColor("#F6F6F6"))
        recyclerView.also {
            // No item animator, so inserts, changes and removals redraw without animation.
            it.itemAnimator = null
            it.layoutManager = notAutoMeasureLinearLayoutManager
            it.adapter = mAdapter
            it.setHasFixedSize(true)
            it.itemAnimator?.addDuration = 0
            it.itemAnimator?.changeDuration = 0
            it.itemAnimator?.removeDuration = 0
            it.itemAnimator?.moveDuration = 0
            it.addItemDecoration(recycleViewDivider!!)
        }
    }

    override fun startObserve() {
        //观察postList变化
        mViewModel.listData.observe(
            this, {
                // Header-only updates leave the refresh or load-more indicator running; only an
                // emission that carries the post list ends it.
                if (!it.isHeaderUpdate) {
                    findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).apply {
                        if (this.isRefreshing) {
                            finishRefresh()
                        } else if (isLoading) {
                            this.finishLoadMore()
                        }
                    }
                }
                it.showError?.let { error ->
                    toastText(error)
                }
                if (it.showLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
                // On the last page, load-more stays enabled but is marked as having no more data,
                // so the footer shows its end state instead of requesting again.
                if (it.showEnd) {
                    recycleViewDivider?.setShowDivider(false)
                    findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setEnableLoadMore(true)
                    findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setNoMoreData(true)
                }
                if (it.content) {
                    if (it.showSuccess != null) {
                        val list = it.showSuccess as List<Post>
                        mAdapter.items = list
                        // The selector maps postType -5 to EmptyPostBinder. A list such as
                        // [header, -5 item] therefore turns load-more off, and any other second
                        // item turns it back on. A header-only list leaves the setting unchanged.
                        if (list.size > 1) {
                            if (list[1].postType == -5) {
                                findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setEnableLoadMore(false)
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setEnableLoadMore(true)
                            }
                        }
                    }
                    "刷新界面--".logI()
                    val value = mViewModel.listData.value
                    if (value != null)
                        // An ordinary page appends only the new rows; for example, lastPosition 11
                        // and a new size of 21 notify 10 insertions starting at 11. A last page or
                        // a refresh instead rebinds the header, or the whole list when only the
                        // header is present.
                        if (!value.showEnd && !it.refreshHeader) {
                            mAdapter.notifyItemRangeInserted(lastPosition, mAdapter.items.size - lastPosition)
                        } else { //最后一页或刷新
                            if (mAdapter.items.size == 1) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                mAdapter.notifyItemChanged(0)
                            }
                        }
                } else if (it.isHeaderUpdate) {
                    // Rebinds just the header with a payload, so the binder can update it in place
                    // rather than doing a full rebind.
                    mAdapter.notifyItemChanged(0, 12)
                } else if (it.change) {
                    // For a change emission, showSuccess carries a position index into
                    // mViewModel.mPosts rather than a list.
                    val value = it.showSuccess as Int
                    val item = mViewModel.mPosts[value]
                    if (item.isPraised && item.executePraised != null) {
                        notAutoMeasureLinearLayoutManager.findViewByPosition(value)
                    }
                    //点赞处理
                    mAdapter.notifyItemChanged(value, 12)
                } else if (it.remove) {
                    // For a removal, showSuccess likewise carries the position of the removed
                    // item.
                    mAdapter.notifyItemRemoved(it.showSuccess as Int)
                }
            })
    }

    /**
     * A null userId or nickname is sent as an empty string.
     */
    override fun initData() {
        mViewModel.getUserStatisticInfo(userId ?: "")
        mViewModel.appendOwnPost(userId ?: "", userNickName ?: "", avatar)
        mDealHelper = PostActionHelper(mAdapter, mViewModel, notAutoMeasureLinearLayoutManager,"他人个人主页",userId?:"")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        // Records the page view with both analytics helpers.
        Analytics.onEvent("Home.个人中心.IM")
        userId = intent.getStringExtra("userId")
        AnalyticsTracker.trackEvent("Other.Home.IM", mutableMapOf())
        userAvatar = intent.getStringExtra("userAvatar")
        userNickName = intent.getStringExtra("userNickName")
        findViewById<TextView>(R.id.tv_title_top).setText(userNickName)

        // Viewing one's own profile hides the report button and uses the stored avatar instead of
        // the one passed in the intent.
        if (UserManager.getInstance().getUserId() == userId) {
            findViewById<ImageView>(R.id.image_report).setVisibility(View.GONE)
            avatar = UserManager.getInstance().getAvatar()
        } else {
            avatar = userAvatar ?: ""
            findViewById<ImageView>(R.id.image_report).setOnClickListener{
                reportDialog.show()
            }
        }
        // Custom footer for load-more and a classic header for pull-to-refresh.
        findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setRefreshFooter(UserClassicsFooter(this))

        findViewById<SmartRefreshLayout>(R.id.home_refreshLayout)
            .setRefreshHeader(ClassicsHeader(this))

        findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            // A refresh repeats the initData requests. lastPosition is not touched, because the
            // refresh result is handled by the rebind branch of the observer.
            override fun onRefresh(it: RefreshLayout) {
                optionPosition = 0
                mViewModel.getUserStatisticInfo(userId ?: "")
                mViewModel.appendOwnPost(userId ?: "", userNickName ?: "", avatar)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.home_refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // The count must be recorded before requesting, since the observer computes
                    // the inserted range as items.size - lastPosition.
                    lastPosition = mAdapter.items.size
                    mViewModel.getDataOfPost(1, userId ?: "")
                }
            })
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            finish()
        }
        // Passes the accumulated downward scroll to updateTopBar on every scroll event.
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy1: Int) {
                super.onScrolled(recyclerView, dx, dy1)
                totalDy -= dy1
                updateTopBar(-totalDy)
            }
        })
        // Runs after the listeners are attached, and must run before initData, which needs the
        // layout manager created here.
        initAdapter()
    }

    /**
     * The extra keys used here must match the ones initView reads.
     */
    companion object {
        private const val TAG = "OtherUserInfoActivity"
        @JvmStatic
        fun start(context: Context, userId: String, userAvatar: String, userNickName: String) {
            context.startActivity(Intent(context, OtherUserInfoActivity::class.java).apply {
                putExtra("userId", userId)
                putExtra("userAvatar", userAvatar)
                putExtra("userNickName", userNickName)
            })
        }
    }

    /**
     * Maps a Post to its binder class; the first matching branch wins. Type 0 with several media
     * entries uses the image list. A single image 1080x720 is landscape, taller or square
     * (including 0x0) is portrait. Type 1 video 1920x1080 uses the horizontal binder, anything
     * else the portrait video binder. Type 0 with no media falls through to DefaultPostBinder. As
     * a property initializer, it is set during construction, before initAdapter references it.
     */
    private val ItemBinderSelector = { _: Int, item: Post ->
        val images: List<String>? = item.mediaContent
        when {
            (item.postType == 0 && (images?.isNotEmpty() == true && images.size > 1)) -> ImageListPostBinder::class
            (item.postType == 0 && images?.isNotEmpty() == true && images.size == 1 && item.width < item.height) -> PortraitImagePostBinder::class
            (item.postType == 0 && images?.isNotEmpty() == true && images.size == 1 && item.width > item.height) -> LandscapeImageBinder::class
            //如果是其他神都按第一种处理
            (item.postType == 0 && images?.isNotEmpty() == true && images.size == 1 && (item.width == 0 && item.height == 0 || item.width == item.height)) -> PortraitImagePostBinder::class
            (item.postType == 1 && item.width < item.height) -> PostVideoBinder::class
            (item.postType == 1 && item.width > item.height) -> PostVideoHorizontalBinder::class
            (item.postType == 1 && (item.width == 0 && item.height == 0 || item.width == item.height)) -> PostVideoBinder::class
            (item.postType == 3) -> PostGifViewBinder::class
            (item.postType == 2) -> PostAlbumBinder::class
            (item.postType == 5) -> TopicPostBinder::class
            (item.postType == 4) -> PostComposeVideoViewBinder::class
            (item.postType == -3) -> UserHeaderBinder::class
            (item.postType == -5) -> EmptyPostBinder::class
            (item.postType == 10) -> TextPostBinder::class
            else -> DefaultPostBinder::class
        }
    }

    /**
     * 定位，显示topbar
     */
    private fun updateTopBar(scrollY: Int) {
        ("scrollY=" + scrollY +
                "showTopValue=" + showTopValue +
                "showTopValueStart=" + showTopValueStart).logE("sssssssssss")
        // While position 0 (the header) is still the first visible item, the bar stays hidden
        // whatever the scroll offset.
        val layoutManager =
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        if (layoutManager is LinearLayoutManager &&
            layoutManager.findFirstVisibleItemPosition() == 0
        ) {
            findViewById<StatusBarLayout>(R.id.top_action_bar).setVisibility(View.GONE)
            ViewCompat.setAlpha(findViewById<StatusBarLayout>(R.id.top_action_bar), 0f)
            return
        }
        // Beyond 250dp of scroll the bar is fully opaque.
        if (scrollY > showTopValue) {
            findViewById<StatusBarLayout>(R.id.top_action_bar).setVisibility(View.VISIBLE)
            ViewCompat.setAlpha(findViewById<StatusBarLayout>(R.id.top_action_bar), 1f)
            return
        }
        // Between the two thresholds, alpha is linear. At density 3 the thresholds are 132px and
        // 750px, so scrollY 441 gives (441-132)/618 = 0.5. Dividing by 1.0f first keeps the
        // division from truncating to 0.
        if (scrollY > showTopValueStart) {
            findViewById<StatusBarLayout>(R.id.top_action_bar).setVisibility(View.VISIBLE)
            ("alpha=" + (scrollY - showTopValueStart)/(1.0f) / (showTopValue - showTopValueStart))
                .logE("sssssssssss")
            ViewCompat.setAlpha(
                findViewById<StatusBarLayout>(R.id.top_action_bar),
                (scrollY - showTopValueStart)/(1.0f) / (showTopValue - showTopValueStart)
            )
        } else {
            // At or below 44dp, the bar is hidden with alpha 0.
            findViewById<StatusBarLayout>(R.id.top_action_bar).setVisibility(View.GONE)
            ViewCompat.setAlpha(findViewById<StatusBarLayout>(R.id.top_action_bar), 0f)
        }
    }

    /**
     * Layout supplying recyclerView, home_refreshLayout, top_action_bar and the other views looked
     * up by id.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_other_user_info
    }

}
