/*
 * Shows the logged-in user's post feed in a RecyclerView inside a pull-to-refresh layout, with a
 * top bar that fades in as the list scrolls. Posts live in the activity-scoped HomeModel's mPosts
 * list, and the model reports progress through listData. The observer in startObserve reads the
 * state flags on each listData value to finish refresh or load-more, swap the adapter's items and
 * pick a matching notify call. Row 0 holds the user header (postType -4), and index 1 can hold a
 * placeholder error or empty row. The layout manager is created in initRecyclerview, which
 * initView calls, and initData passes it to ItemDealHelper, so initView has to run before
 * initData.
 */
package com.solnevik.senior.ui.home

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solnevik.coolktx.dp2Px
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.senior.itembinder.DefaultPostBinder
import com.solnevik.senior.itembinder.EmptyPostBinder
import com.solnevik.senior.itembinder.ImageListPostBinder
import com.solnevik.senior.itembinder.LandscapeImageBinder
import com.solnevik.senior.itembinder.MineCenterHeaderBinder
import com.solnevik.senior.itembinder.NetErrorBinder
import com.solnevik.senior.itembinder.PortraitImagePostBinder
import com.solnevik.senior.itembinder.PostAlbumBinder
import com.solnevik.senior.itembinder.PostComposeVideoViewBinder
import com.solnevik.senior.itembinder.PostGifViewBinder
import com.solnevik.senior.itembinder.PostVideoBinder
import com.solnevik.senior.itembinder.PostVideoHorizontalBinder
import com.solnevik.senior.itembinder.TextPostBinder
import com.solnevik.senior.itembinder.TopicOperateBinder
import com.solnevik.senior.itembinder.TopicPostBinder
import com.solnevik.senior.ui.graphic.SettingActivity
import com.solnevik.senior.ui.home.activities.UploadTemplateActivity
import com.solnevik.senior.ui.home.square.AllTopicActivity
import com.solnevik.senior.ui.userInfo.UserInfoActivity
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logI
import com.solnevik.senior.widgt.NotAutoMeasureLinearLayoutManager
import com.solnevik.senior.widgt.OperateDialog
import com.solnevik.senior.widgt.RefreshLayout
import com.solnevik.senior.widgt.SpaceItemDecoration
import com.solnevik.senior.widgt.StatusBarLayout
import com.solnevik.senior.widgt.UserClassicsFooter
import com.solnevik.util.ScreenUtils
import com.solnevik.util.ToastUtil

/**
 * 说明: 首页界面
 *
 */
class MainFragment : BaseVMFragment(), View.OnClickListener {

    /**
     * Item count taken just before a load-more request; when the next page arrives it becomes the
     * start of the notifyItemRangeInserted range.
     */
    private var lastPosition = 0
    private var optionPostion = 0
    /**
     * Created in initRecyclerview and shared with ItemDealHelper and the first scroll listener.
     */
    private lateinit var notAutoMeasureLinearLayoutManager: NotAutoMeasureLinearLayoutManager

    /**
     * 不做状态栏变化的高度
     */
    private var doNotDealTransTitleDistance = 0


    /**
     * 出现浮动标题的整个偏移量距离
     */
    val showTopValue by lazy {
        // Lazy, so it is computed on first access, normally the first scroll, after initView has
        // set doNotDealTransTitleDistance. Once computed it no longer follows that field.
        ScreenUtils.dp2px(requireActivity(), 160f) + doNotDealTransTitleDistance
    }

    /**
     * 开始出现浮动标题的偏移量
     */
    val showTopValueStart by lazy {
        // Start of the fade band. For example, at density 3 with doNotDealTransTitleDistance 620,
        // the start is 180 + 620 = 800 px and showTopValue is 480 + 620 = 1100 px, which gives a
        // 300 px fade.
        ScreenUtils.dp2px(requireActivity(), 60f) + doNotDealTransTitleDistance
    }


    private var totalScrollY = 0
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance for every fragment
     * of that activity. It owns mPosts and the LiveData observed in startObserve.
     */
    private lateinit var mViewModel: HomeModel
    private var optionType = 0

    private lateinit var mDealHelper: ItemDealHelper

    /**
     * Set from the "post_delete" event and reset to "" only after the matching post is removed. If
     * no post matches, the id stays pending and the next deletePost call tries again.
     */
    private var deletePostId: String? = ""


    /**
     * Its items are replaced from the view model's results, and each Post row is routed to a
     * binder by selectBinder.
     */
    private val mAdapter = MultiTypeAdapter()

    /**
     * 根据帖子类型与媒体宽高选择对应的 binder
     */
    private fun selectBinder(position: Int, item: Post) = when {
        // Branches are checked top to bottom and the first match wins. A postType 0 item with two
        // or more media uses the image-list binder. A postType 0 item with null or empty
        // mediaContent matches no later case and ends in DefaultPostBinder.
        item.postType == 0 && item.mediaContent != null && item.mediaContent!!.isNotEmpty() && item.mediaContent!!.size > 1 -> ImageListPostBinder::class
        // For a single medium, the three comparisons (<, >, ==) cover every width/height pair. For
        // example, 720x1280 is portrait, 1080x720 is landscape, and 0x0 or 500x500 is portrait.
        item.postType == 0 && item.mediaContent != null && item.mediaContent!!.isNotEmpty() && item.mediaContent!!.size == 1 && item.width < item.height -> PortraitImagePostBinder::class
        item.postType == 0 && item.mediaContent != null && item.mediaContent!!.isNotEmpty() && item.mediaContent!!.size == 1 && item.width > item.height -> LandscapeImageBinder::class
        item.postType == 0 && item.mediaContent != null && item.mediaContent!!.isNotEmpty() && item.mediaContent!!.size == 1 && (item.width == 0 && item.height == 0 || item.width == item.height) -> PortraitImagePostBinder::class
        // Videos split by orientation the same way. These three branches together catch every
        // postType 1 item.
        item.postType == 1 && item.width < item.height -> PostVideoBinder::class
        item.postType == 1 && item.width > item.height -> PostVideoHorizontalBinder::class
        item.postType == 1 && (item.width == 0 && item.height == 0 || item.width == item.height) -> PostVideoBinder::class
        item.postType == 3 -> PostGifViewBinder::class
        item.postType == 2 -> PostAlbumBinder::class
        item.postType == 5 -> TopicPostBinder::class
        item.postType == 4 -> PostComposeVideoViewBinder::class
        // Negative types are rows the list inserts itself: -4 is the header, -5 the topic
        // operation row, -6 the network error row and -1 the empty placeholder.
        item.postType == -4 -> MineCenterHeaderBinder::class
        item.postType == -5 -> TopicOperateBinder::class
        item.postType == -6 -> NetErrorBinder::class
        item.postType == -1 -> EmptyPostBinder::class
        item.postType == 10 -> TextPostBinder::class
        item.postType == 11 -> PostVideoBinder::class
        else -> DefaultPostBinder::class
    }


    /**
     * Does nothing when no user is logged in. Otherwise it rebuilds the header row from session
     * data with type -4, reloads the posts and refreshes the unread count.
     */
    private fun getMyPost() {
        if (UserSession.userInfo.isLogin()) {
            mViewModel.addUserHeader(
                UserSession.userInfo.getUserId(),
                UserSession.userInfo.getNickName(),
                UserSession.userInfo.getAvatar(),
                -4
            )
            mViewModel.getData()
            getUnreadCount()
        }
    }


    /**
     * The unread count is requested only for a logged-in user.
     */
    private fun getUnreadCount() {
        if (UserSession.userInfo.isLogin()) {
            mViewModel.refreshUnReadNumber()
        }
    }

    private fun initRecyclerview() {

        // Registers one-to-many binders for Post. Every class that selectBinder can return appears
        // here, which MultiType needs to resolve a row. Post binders forward actions to
        // mDealHelper, which is assigned in initData. Their lambdas only read it when a row action
        // fires.
        mAdapter.register(Post::class)
            .to(
                DefaultPostBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                MineCenterHeaderBinder {
                    // Tapping the header opens the user's profile.
                    UserInfoActivity.start(requireActivity())
                },
                NetErrorBinder {
                    // Retry from the error row re-adds the header by user id, reloads the posts
                    // and refreshes the unread count.
                    mViewModel.addHeader(UserSession.userInfo.getUserId())
                    mViewModel.getData()
                    getUnreadCount()
                },
                ImageListPostBinder(RecyclerView.RecycledViewPool(), { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }).setSpanSize(2),
                PostGifViewBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                PortraitImagePostBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                LandscapeImageBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                PostVideoBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                PostVideoHorizontalBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                PostAlbumBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                TextPostBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                },
                TopicPostBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                PostComposeVideoViewBinder { pos, post, optMode ->
                    mDealHelper.deal(pos, post, optMode, requireActivity())
                }.setSpanSize(2),
                TopicOperateBinder {
                    // The callback's int picks the action: 0 shows OperateDialog, and any other
                    // value opens AllTopicActivity.
                    if (it == 0) {
                        OperateDialog(
                            requireActivity(),
                            0,
                            true
                        ).show()
                    } else {
                        AllTopicActivity.start(requireActivity(), true)
                    }
                },
                EmptyPostBinder()
            )
            .withKotlinClassLinker(::selectBinder)

        notAutoMeasureLinearLayoutManager = NotAutoMeasureLinearLayoutManager(App.instance)
        // Keeps up to four off-screen item views bound, so rows scrolled back into view can reuse
        // them without rebinding.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setItemViewCacheSize(4)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            // With no item animator, notify calls update rows at once, without change animations.
            itemAnimator = null
            layoutManager = notAutoMeasureLinearLayoutManager
            adapter = mAdapter
            itemAnimator?.addDuration = 0
            itemAnimator?.changeDuration = 0
            itemAnimator?.removeDuration = 0
            itemAnimator?.moveDuration = 0
            setHasFixedSize(true)
            addItemDecoration(
                SpaceItemDecoration(
                    App.instance,
                    0,
                    8.dp2Px,
                    Color.parseColor("#F6F6F6")
                )
            )
        }
    }

    /**
     * 根据滚动距离刷新顶部浮动标题栏
     */
    private fun refreshTopValue() {
        // Maps the scroll distance to bar state. Taking distance 620, start 800 and top 1100: any
        // value up to 800 hides the bar at alpha 0, above 1100 shows it at alpha 1, and values in
        // between fade it in. The bands do not overlap as long as showTopValue exceeds
        // showTopValueStart, which holds because 160 dp is larger than 60 dp.
        when (val dis = getScollYDistance()) {
            in Int.MIN_VALUE..doNotDealTransTitleDistance -> {
                requireView().findViewById<StatusBarLayout>(R.id.top_action_bar).visibility = View.GONE
                ViewCompat.setAlpha(requireView().findViewById<StatusBarLayout>(R.id.top_action_bar), 0f)
            }

            in (showTopValue + 1)..Int.MAX_VALUE -> {//显示透明度
                requireView().findViewById<StatusBarLayout>(R.id.top_action_bar).visibility = View.VISIBLE
                ViewCompat.setAlpha(requireView().findViewById<StatusBarLayout>(R.id.top_action_bar), 1f)
            }

            in (doNotDealTransTitleDistance + 1)..(showTopValueStart) -> {
                requireView().findViewById<StatusBarLayout>(R.id.top_action_bar).visibility = View.GONE
                ViewCompat.setAlpha(requireView().findViewById<StatusBarLayout>(R.id.top_action_bar), 0f)
            }

            else -> {
                requireView().findViewById<StatusBarLayout>(R.id.top_action_bar).visibility = View.VISIBLE
                // Linear fade. For example, dis 950 gives (950 - 800) / 300 = 0.5.
                ViewCompat.setAlpha(
                    requireView().findViewById<StatusBarLayout>(R.id.top_action_bar),
                    (((dis - showTopValueStart) * 1.0f) /
                            (showTopValue - showTopValueStart).toFloat())
                )
            }
        }
    }

    /**
     * 获取偏移总距离
     */
    fun getScollYDistance(): Int {
        // Estimates the offset by multiplying the first visible position by that item's height,
        // then subtracting its top. For example, position 3, height 400 and top -100 give 1200 +
        // 100 = 1300. If no view is found for the position, height and top stay 0 and the result
        // is 0.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = linearLayoutManager.findFirstVisibleItemPosition()
        val firstVisibleChildView = linearLayoutManager.findViewByPosition(position)
        var itemHeight = 0
        var itemTop = 0
        if (firstVisibleChildView != null) {
            itemHeight = firstVisibleChildView.height
            itemTop = firstVisibleChildView.top
        }
        return position * itemHeight - itemTop
    }

    /**
     * Each visibility change retries any pending post deletion.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        deletePost(isVisibleToUser)
    }

    /**
     * 从列表中移除 deletePostId 对应的帖子
     */
    private fun deletePost(fragmentIsShow: Boolean) {
        // The removal is announced at an index computed while the post is still in the list; after
        // remove, indexOf would return -1.
        if (!deletePostId.isNullOrEmpty()) {
            // Matches when the post id equals deletePostId, and only the first
            // such post is removed.
            var delete = mViewModel.mPosts
                .takeIf { it.isNotEmpty() }
                ?.firstOrNull { post ->
                    deletePostId == post.id
                }
            if (delete != null) {
                mAdapter.notifyItemRemoved(mViewModel.mPosts.indexOf(delete))
                mViewModel.mPosts.remove(delete)
                deletePostId = ""
                // A size of 1 means only the header row is left, so an empty placeholder is put at
                // index 1 and the whole list is rebound.
                if (mViewModel.mPosts.size == 1) {
                    mViewModel.mPosts.add(1, mViewModel.newEmptyPost())
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows the nickname, fetches the shared HomeModel, and builds ItemDealHelper from the
     * adapter, the model and the layout manager that initRecyclerview created.
     */
    override fun initData() {
        requireView().findViewById<TextView>(R.id.tv_title_user).text =
            UserSession.userInfo.getNickName()
        activity?.let {
            mViewModel = ViewModelProvider(it).get(HomeModel::class.java)
        }

        mDealHelper = ItemDealHelper(mAdapter, mViewModel, notAutoMeasureLinearLayoutManager)
    }

    override fun initView() {
        // Scales a 220/374 ratio to the screen width and subtracts 15. For example, a 1080 px
        // width gives 1080 * 220 / 374 = 635 in integer math, so the result is 620.
        doNotDealTransTitleDistance = ScreenUtils.getScreenWidth(context) * 220 / 374 - 15

        // The normal and low-layer copies of each button share the handler in onClick.
        requireView().findViewById<ImageView>(R.id.image_setting_user).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_setting_user_lowlayer)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.add_template_iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.add_template_iv_lowlayer)
            .setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Switches the shared state to 1 once the first visible row is past index 2,
                    // and back to 0 below index 2. At exactly index 2 the state stays as it is, so
                    // the value does not flip back and forth at the boundary. A null value counts
                    // as 0.
                    if ((mViewModel.mMainRecyclerCurrentState.value ?: 0) == 0 && notAutoMeasureLinearLayoutManager.findFirstVisibleItemPosition() > 2) {
                        mViewModel.mMainRecyclerCurrentState.value = 1
                    } else if (mViewModel.mMainRecyclerCurrentState.value == 1 &&
                        notAutoMeasureLinearLayoutManager.findFirstVisibleItemPosition() < 2
                    ) {
                        mViewModel.mMainRecyclerCurrentState.value = 0
                    }
                }
            })

        // Load more fires only when the user pulls up, not when the list reaches its end.
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(requireActivity()))
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).setRefreshFooter(UserClassicsFooter(requireActivity()))
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                    totalScrollY = 0
                    getMyPost()
                }
            })
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                    // Records where the new page will start. For example, with 21 items and 10
                    // more returned, the observer calls notifyItemRangeInserted(21, 10).
                    lastPosition = mAdapter.items.size
                    mViewModel.getDataOfPost(1, UserSession.userInfo.getUserId())
                }
            })
        initRecyclerview()
    }

    override fun startObserve() {
        // Each listData value is a bundle of flags. Once loading is done, the observer closes
        // whichever indicator is active: refresh first, otherwise load more.
        mViewModel.listData.observe(this, Observer { b ->
            if (!b.isRefreshing) {
                if (requireView().findViewById<RefreshLayout>(R.id.refreshLayout).isRefreshing) {
                    requireView().findViewById<RefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else if (requireView().findViewById<RefreshLayout>(R.id.refreshLayout).isLoading) {
                    requireView().findViewById<RefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
            // 展示错误
            b.showError?.let { t ->
                ToastUtil.showToast(requireActivity(), t)
                // On error with posts loaded, an error row goes in at index 1 unless one is
                // already there, and the list is cut down to header plus error. For example,
                // [header, p1, p2] becomes [header, error]. With only the header present, the
                // error row is appended after it.
                if (mViewModel.mPosts.size > 1) {
                    if (mViewModel.mPosts[1].postType != -6) {
                        mViewModel.mPosts.add(1, Post(postType = -6))
                        val newList = ArrayList<Post>()
                        newList.add(mViewModel.mPosts[0])
                        newList.add(mViewModel.mPosts[1])
                        mViewModel.mPosts = newList
                    }
                } else {
                    mViewModel.mPosts.add(1, Post(postType = -6))
                }
                // The adapter is given the rebuilt list and fully rebound.
                mAdapter.items = mViewModel.mPosts
                mAdapter.notifyDataSetChanged()
            }

            // The global loading indicator simply follows the showLoading flag.
            if (b.showLoading) {
                // 显示全局菊花
                showLoading()
            } else {
                // 隐藏全局菊花
                hideLoading()
            }

            if (b.showEnd) {
                // Marks the end of data while load-more stays enabled, so the footer can show the
                // no-more state.
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }

            if (b.content) {
                // 展示内容
                if (b.showSuccess != null) {
                    // In content mode showSuccess carries the new list. In change and remove modes
                    // it carries a row index instead.
                    mAdapter.items = b.showSuccess as List<Post>
                }
                "刷新界面--".logI()
                mViewModel.listData.value?.let {
                    // After the last page or a header refresh, a single row gets a full rebind and
                    // otherwise only row 0 is updated. In any other case the new rows are treated
                    // as an appended page that starts at lastPosition.
                    if (it.showEnd || b.refreshHeader) {
                        if (mAdapter.items.size == 1) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            mAdapter.notifyItemChanged(0)
                        }
                    } else {
                        mAdapter.notifyItemRangeInserted(lastPosition, mAdapter.items.size - lastPosition)
                    }
                }
            } else if (b.isRefreshing) {
                // While refreshing, row 0 is notified with payload 12 rather than rebound in full.
                mAdapter.notifyItemChanged(0, 12)
            } else if (b.change) {
                // The index in showSuccess names the row to update or remove; the list itself is
                // not swapped here.
                mAdapter.notifyItemChanged(b.showSuccess as Int)
            } else if (b.remove) {
                mAdapter.notifyItemRemoved(b.showSuccess as Int)
            }
        })

        // Ignored while the fragment is hidden. Otherwise it jumps to the top and starts a
        // refresh, which goes through onRefresh and getMyPost.
        mViewModel.needGoTop.observe(this, androidx.lifecycle.Observer {
            if (!isHidden) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })
        // On login, the title nickname is updated and the header and posts are reloaded.
        UserSession.userInfo.loginLiveData().observe(this, androidx.lifecycle.Observer {
            requireView().findViewById<TextView>(R.id.tv_title_user).text =
                UserSession.userInfo.getNickName()
            getMyPost()
        })
        UserSession.userInfo.logoutLiveData().observe(this, androidx.lifecycle.Observer {
            getMyPost()
        })

        // A successful publish starts an automatic refresh and also calls getMyPost directly.
        EventHub.get().with("publish_success").observe(this, androidx.lifecycle.Observer {
            totalScrollY = 0
            requireView().findViewById<RefreshLayout>(R.id.refreshLayout).autoRefresh()
            getMyPost()
        })

        // Re-evaluates the top bar's visibility and alpha on every scroll step.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    optionPostion -= dy
                    refreshTopValue()
                }

            })

        EventHub.get().with("post_delete")
            .observe(this, androidx.lifecycle.Observer {
                // A payload that is not a String becomes null, and deletePost then does nothing.
                deletePostId = it as? String
                deletePost(!isHidden)
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_template_iv_lowlayer, R.id.add_template_iv -> {
                activity?.let { UploadTemplateActivity.launch(it) }

            }
            R.id.image_setting_user, R.id.image_setting_user_lowlayer -> {
                activity?.let { SettingActivity.start(it) }
            }
            else -> {
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_main
    /**
     * Reloads the posts and unread count on every resume, and opens the page-tracking span that
     * onPause closes with the same page name.
     */
    override fun onResume() {
        super.onResume()
        getUnreadCount()
        mViewModel.getData()
        AnalyticsTracker.trackPageStart(requireActivity(), "我的")
    }

    override fun onPause() {
        super.onPause()
        // Releases all Jzvd players so that no video keeps playing after the page is paused.
        Jzvd.releaseAllVideos()
        AnalyticsTracker.trackPageEnd(requireActivity(), "我的", this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden && UserSession.userInfo.isLogin()) {
            // The isInitialized check guards against this callback arriving before initData has
            // assigned mViewModel.
            if (this::mViewModel.isInitialized) {
                mViewModel.refreshUnReadNumber()
                mViewModel.getData()
            }
        }
    }
}
