/*
 * Builds the square home screen: a horizontal hot-topic strip, a collapsing header, and a tabbed
 * pager whose tabs are defined by server config. startObserve gets the activity-scoped
 * HomeViewModel and registers observers, and loadData asks for config and topics. The results come
 * back through LiveData: the topic list fills the adapter, status results toggle the empty and
 * refresh views, and ActivityConfigObserver builds the pager, starts SVGA animations and schedules
 * an activity dialog. The config observer rewrites fragments, tags, hotIndex and currentIndex, and
 * onPageSelected, slideHot and scrollToTopHome read them. viewModel is lateinit, so startObserve
 * must run before anything reads it.
 */
package com.solnevik.senior.ui.home.square

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseLoadingDialog
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.dialog.HomeRedBagWechatDialog
import com.solnevik.senior.dialog.HomeTopicActivityDialog
import com.solnevik.senior.ui.adapter.FragmentListPagerAdapter
import com.solnevik.senior.ui.adapter.HomeTopicAdapter
import com.solnevik.senior.ui.home.HomeViewModel
import com.solnevik.senior.ui.home.square.child.HomeFocusMainFragment
import com.solnevik.senior.ui.home.square.child.HomeNewPostFragment
import com.solnevik.senior.ui.home.square.child.HomeRecommendFragment
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.LiveDataBus
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.web.WebActivity
import com.solnevik.senior.web.WebBrowser
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_home_new.*
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class HomeNewFragment : BaseVMFragment(), ViewPager.OnPageChangeListener {

    /**
     * Assigned only when activity is non-null in startObserve; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HomeViewModel

    /**
     * Tab titles, indexed the same as the config's tabs list and rebuilt on every config emission.
     */
    var tags :Array<String?>? = null
    /**
     * Set true in onDestroyView and onDestroy, reset in initView; the delayed dialog tasks check
     * it when they run, so a dialog is not shown after the view is gone.
     */
    private var isActivityDestroy = false
    private var isFirst = true
    private var mLoadingDialog: BaseLoadingDialog? = null
    /**
     * Pager pages in tab order; only tabs whose id has an entry in fragmentMap contribute a page.
     */
    private val fragments = java.util.ArrayList<Fragment>()
    private val mFocusFragment = HomeFocusMainFragment()
    private val mHomeRecommendFragment = HomeRecommendFragment()
    private val mHomeNewPostFragment = HomeNewPostFragment()
    /**
     * Starts empty; the topicList observer appends to it.
     */
    private val mTopicAdapter = HomeTopicAdapter(java.util.ArrayList())
    // tab id -> page fragment
    private var fragmentMap = HashMap<Int, Fragment>()
    override fun startObserve() {
        activity?.let {
            viewModel = ViewModelProvider(it).get(HomeViewModel::class.java)
        }
        // Tab ids 1, 2 and 3 from config map to recommend, focus and new-post pages; any other id
        // gets no page.
        fragmentMap[1] = mHomeRecommendFragment
        fragmentMap[2] = mFocusFragment
        fragmentMap[3] = mHomeNewPostFragment

        // addData appends to what the adapter already holds; empty lists are ignored.
        viewModel.topicList.observe(this, Observer {
            if (it.size > 0) {
                mTopicAdapter.addData(it)
            }
        })
        // Each result carries isSuccess plus isTopic or isConfig flags; any failure shows the
        // error and restores the refresh button from the dimmed state its click handler set.
        viewModel.listData.observe(this, Observer {
            if (!it.isSuccess) {
                ToastUtil.show(activity, it.showError)
                btn_refresh.alpha = 1f
                btn_refresh.text = "去刷新"
            }
            if (it.isTopic) {
                if (it.isSuccess) {
                    cl_topic_empty.visibility = View.INVISIBLE
                } else {
                    // On failure the topic placeholder appears only when no topics are loaded, so
                    // previously loaded topics stay visible.
                    if(mTopicAdapter.data == null || mTopicAdapter.data.isEmpty()){
                        cl_topic_empty.visibility = View.VISIBLE
                    }
                }
            }
            // The refresh button is reset on both outcomes; the full-screen empty overlay is shown
            // only when config loading failed.
            if (it.isConfig) {
                var visibilityFlag = View.INVISIBLE
                if (!it.isSuccess) {
                    btn_refresh.alpha = 1f
                    btn_refresh.text = "去刷新"
                    visibilityFlag = View.VISIBLE
                }else{
                    btn_refresh.text = "去刷新"
                    btn_refresh.alpha = 1f
                }
                fl_home_empty.visibility = visibilityFlag
            }
        })

        // The observer keeps an explicit reference to this fragment to reach its private state and
        // views.
        viewModel.mConfigLiveData.observe(this, ActivityConfigObserver(this))
    }

    /**
     * Wires the click handlers, the topic list and the header collapse tracking; every handler
     * that calls viewModel relies on startObserve having assigned it.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun initView() {
        // Reset so the delayed dialog tasks may show again after the view is recreated.
        isActivityDestroy = false
        tv_more_topic.setOnClickListener {
            AllTopicActivity.start(requireActivity(), true)
            Analytics.topicMoreClickPoints()
        }
        iv_close_bag.setOnClickListener {
            cl_red_bag.visibility = View.INVISIBLE
        }

        // Both entry points share handleLittleAnim and differ only by the type constant matched
        // against the config's position entries.
        iv_gift_anim.setOnClickListener {
            handleLittleAnim(GIFT_ANIM_TYPE)
        }
        cl_red_bag.setOnClickListener {
            handleLittleAnim(RED_BAG_TYPE)
        }
        // The scroll listener reports an analytics event whenever the strip stops scrolling.
        rv_hot_topic_list.layoutManager = LinearLayoutManager(rv_hot_topic_list.context, LinearLayoutManager.HORIZONTAL, false)
        rv_hot_topic_list.adapter = mTopicAdapter
        rv_hot_topic_list.addOnScrollListener(RecyclerScrollListener())
        // H5 topics open in the web browser with a URL built from the topic id and the current
        // user id; others open the native detail screen; analytics fires in both cases.
        mTopicAdapter.setOnItemClickListener { adapter, view, position ->

            if (mTopicAdapter.getItem(position).isH5) {
                val url =
                    "https://topics.example/h5/topic.html?id=" + mTopicAdapter.data[position].id + "&userId=" + UserSession.get().userId
                WebBrowser.create(activity)
                    .load(url, mTopicAdapter.getItem(position).topic, true, false).start()
            } else {

                TopicDetailActivity.launcher.start(activity as FragmentActivity, mTopicAdapter.getItem(position).id)
            }
            Analytics.topicClickPoints(mTopicAdapter.getItem(position), position)
        }
        cl_topic_empty.setOnClickListener {
            viewModel.getHomeTopicList()
        }
        // The no-op listener makes the overlay clickable, so taps on it do not reach the views
        // beneath.
        fl_home_empty.setOnClickListener(EmptyClickListener)

        // Dims the button and shows the in-progress label; the listData observer restores it when
        // a result arrives.
        btn_refresh.setOnClickListener {
            btn_refresh.alpha = 0.5f
            btn_refresh.text = "刷新中"
            viewModel.getHomeTopicList()
            viewModel.getConfigData()
        }

        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing;
                // with cl_top 300 px tall, an offset of -300 sums to 0 and posts 1 (collapsed),
                // anything else posts 0.
                if (verticalOffset + cl_top.height == 0) {
                    LiveDataBus.get().with("home_new_tab_state").value = 1
                } else {
                    LiveDataBus.get().with("home_new_tab_state").value = 0
                }
            }
        })
    }

    /**
     * A dialog is created only when none is held; dismissLoading clears the reference so the next
     * call creates a fresh one. The context cast throws if the host is not a FragmentActivity.
     */
    override fun showLoading() {

        if (mLoadingDialog == null) {
            mLoadingDialog = BaseLoadingDialog(context as FragmentActivity)
            mLoadingDialog!!.show()
        }

    }

    override fun loadData() {
        viewModel.getConfigData()
        viewModel.getHomeTopicList()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_new
    }

    /**
     * Expands the app bar when the current page reports it can scroll up; fragments is indexed by
     * currentIndex, so it must already hold that page.
     */
    internal fun slideHot() {
        val item: Fragment = fragments[currentIndex]
        if (item is BaseVMFragment) {
            val scrollUp = (item as BaseVMFragment?)!!.canScrollUp()
            if (scrollUp) {
                app_bar.setExpanded(true)
            }
        }
    }

    /**
     * Both teardown callbacks set the flag, so pending dialog tasks are skipped whichever runs
     * first.
     */
    override fun onDestroy() {
        super.onDestroy()
        isActivityDestroy = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isActivityDestroy = true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Logs the tab name (tag.toString() yields "null" when config has no such tab), records the
     * index and enlarges the selected title to 21 sp with the others at 17 sp; only positions 0 to
     * 2 are styled, and title lookup errors are caught.
     */
    override fun onPageSelected(position: Int) {
        var tag = viewModel.mConfigLiveData.value?.tabs?.get(position)?.name
        Analytics.squareSecondPageShowPoints(tag.toString())
        currentIndex = position
        try {
            when (position) {
                0 -> {
                    sl_tab_layout.getTitleView(0).textSize = 21f
                    sl_tab_layout.getTitleView(1).textSize = 17f
                    sl_tab_layout.getTitleView(2).textSize = 17f
                }
                1 -> {
                    sl_tab_layout.getTitleView(1).textSize = 21f
                    sl_tab_layout.getTitleView(0).textSize = 17f
                    sl_tab_layout.getTitleView(2).textSize = 17f
                }
                2 -> {
                    sl_tab_layout.getTitleView(1).textSize = 17f
                    sl_tab_layout.getTitleView(2).textSize = 21f
                    sl_tab_layout.getTitleView(0).textSize = 17f
                }
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Both default to 1; the config observer moves hotIndex to the tab named 热门 and currentIndex
     * to the tab flagged isDefaultX, and onPageSelected keeps currentIndex current.
     */
    private var hotIndex = 1
    private var currentIndex = 1
    /**
     * trackPageEnd here pairs with trackPageStart in onResume, so each visible period is timed.
     */
    override fun onPause() {
        super.onPause()

        AnalyticsTracker.instance.trackPageEnd(requireActivity(), "广场", this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.instance.trackPageStart(requireActivity(), "广场")
        // Rebinds every visible topic item on return to the screen.
        mTopicAdapter.notifyDataSetChanged()
    }

    /**
     * Smoothly switches to the hot tab unless it is already current.
     */
    fun scrollToTopHome() {
        if (currentIndex != hotIndex) {
            vp_pager.setCurrentItem(hotIndex, true)
            currentIndex = hotIndex
        }
    }

    /**
     * Only a dialog that is showing is dismissed and released; one held but not showing keeps its
     * reference, so showLoading will not create another.
     */
    override fun dismissLoading() {
        mLoadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                mLoadingDialog = null
            }
        }
    }

    /**
     * Handles each config emission in three independent steps: the timed activity dialog, the gift
     * and red-bag animations, and the tab pager rebuild.
     */
    class ActivityConfigObserver(homeFragment: HomeNewFragment) : Observer<AppConfigEntity?> {
        private val homeFragment = homeFragment
        override fun onChanged(it: AppConfigEntity?) {
            if(it != null){
                    homeFragment.activity?.let{activity ->
                        it.activityBean?.let { activityBean ->
                            val mActivryEndTime = activityBean.end
                            if(!mActivryEndTime.isNullOrEmpty()){
                                // The end time must match "yyyy-MM-dd HH:mm:ss" and is read as
                                // GMT+8; a parse failure is caught and no dialog is scheduled.
                                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                format.timeZone = TimeZone.getTimeZone("GMT+8:00")
                                try {
                                    val endTimeDate: Date = format.parse(mActivryEndTime)
                                    val endTime: Long = endTimeDate.getTime()
                                    if (endTime > System.currentTimeMillis()) {
                                        // The stored switch is a JSON object keyed by activity id.
                                        // With nothing stored, or the literal "null", the fallback
                                        // task runs; otherwise the dialog is scheduled only when
                                        // the id is present with a count below 2, for example
                                        // {"a7":1} schedules it and {"a7":2} does not.
                                        val sequenceString = homeFragment.viewModel.localActivityDialogSwitch
                                        if (sequenceString.isNullOrEmpty() || sequenceString == "null") {
                                            // Posted 500 ms later on the current thread's looper;
                                            // the task checks isShow and the destroy flag only
                                            // when it runs.
                                            Handler().postDelayed(FallbackActivityDialogTask(activityBean, activity, it, this, it), 500)
                                        } else {
                                            val jsonObject = JSON.parseObject(sequenceString)
                                            if (jsonObject.containsKey(activityBean.id)) {
                                                if (jsonObject.getIntValue(activityBean.id) < 2) {
                                                    Handler().postDelayed(ActivityDialogTask(activityBean, activity, it, this, it), 500)
                                                }
                                            }
                                        }
                                    }
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }

                            }

                        }
                    }
            }

            // Only the first entry of each type is used, and only when its svga URL is non-empty;
            // then its view is made visible and the animation is loaded.
            val wxService = it?.wxService
            if(wxService != null &&wxService.position != null && wxService.position.isNotEmpty()){
                val giftRain = wxService.position.filter {
                    it.type == GIFT_ANIM_TYPE
                }
                val redBag = wxService.position.filter {
                    it.type == RED_BAG_TYPE
                }
                if(giftRain.isNotEmpty()){
                    if(!giftRain[0].svga.isNullOrEmpty()){
                        homeFragment.requireView().findViewById<SVGAImageView>(R.id.iv_gift_anim).visibility = View.VISIBLE
                        homeFragment.loadAnimation(giftRain[0].svga, GIFT_ANIM_TYPE)
                    }
                }

                if(redBag.isNotEmpty() ){
                    if(!redBag[0].svga.isNullOrEmpty()){
                        homeFragment.requireView().findViewById<ConstraintLayout>(R.id.cl_red_bag).visibility = View.VISIBLE
                        homeFragment.loadAnimation(redBag[0].svga, RED_BAG_TYPE)
                    }
                }
            }

            // Rebuilds pager state from scratch: tags is resized to the tab count and fragments is
            // cleared and refilled in tab order.
            if(it != null && it.tabs!!.size > 0){
                homeFragment.tags = arrayOfNulls(it.tabs!!.size)
                homeFragment.fragments.clear()
                for (i in 0 until it.tabs!!.size){
                    val fragment: Fragment? = homeFragment.fragmentMap[it.tabs!![i].id]
                    if(fragment != null) homeFragment.fragments.add(fragment)
                    homeFragment.tags!![i] = it.tabs!![i].name
                    // A later match overwrites an earlier one. For tabs with ids [2, 1, 3] where
                    // the second is named 热门 and flagged default, fragments becomes [focus,
                    // recommend, new post] and both hotIndex and currentIndex become 1.
                    if("热门" == it.tabs!![i].name){
                        homeFragment.hotIndex = i
                    }
                    if(it.tabs!![i].isDefaultX){
                        homeFragment.currentIndex = i
                    }
                }
                try {
                    // An offscreen limit equal to the tab count keeps every page alive; a new
                    // adapter replaces the old one on each emission.
                    homeFragment.requireView().findViewById<ViewPager>(R.id.vp_pager).offscreenPageLimit = it.tabs!!.size
                    homeFragment.requireView().findViewById<ViewPager>(R.id.vp_pager).adapter = FragmentListPagerAdapter(
                        homeFragment.childFragmentManager,
                        homeFragment.fragments, homeFragment.tags)
                    homeFragment.requireView().findViewById<ViewPager>(R.id.vp_pager).addOnPageChangeListener(homeFragment)
                    homeFragment.requireView().findViewById<SlidingTabLayout>(R.id.sl_tab_layout).setViewPager(homeFragment.requireView().findViewById<ViewPager>(
                        R.id.vp_pager))
                    // Styles the default tab directly instead of relying on onPageSelected for the
                    // initial selection.
                    homeFragment.requireView().findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(homeFragment.currentIndex)?.textSize =
                        21f
                    homeFragment.requireView().findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(homeFragment.currentIndex)?.setTextColor(
                        ContextCompat.getColor(App.instance(), R.color.text_333333))
                    homeFragment.requireView().findViewById<ViewPager>(R.id.vp_pager).currentItem = homeFragment.currentIndex
                }catch (e:Throwable){
                    e.printStackTrace()
                }
            }
        }

        /**
         * Shows the activity dialog when run, but only if the bean is still marked isShow and the
         * fragment view has not been destroyed.
         */
        class ActivityDialogTask(
            bean: AppConfigEntity.ActivityBean,
            activity: FragmentActivity,
            entity: AppConfigEntity,
            observer: ActivityConfigObserver,
            entity1: AppConfigEntity
        ) : Runnable {
            val bean = bean
            val activity = activity
            val entity = entity
            val observer = observer
            val entity1 = entity1

            override fun run() {

                if (bean.isShow && !observer.homeFragment.isActivityDestroy) {
                    HomeTopicActivityDialog(activity, entity).show()
                }
            }
        }

        /**
         * Runs the same check as ActivityDialogTask; it is scheduled when no switch value is
         * stored.
         */
        class FallbackActivityDialogTask(
            bean: AppConfigEntity.ActivityBean,
            activity: FragmentActivity,
            entity: AppConfigEntity,
            observer: ActivityConfigObserver,
            entity1: AppConfigEntity
        ) : Runnable {
            val bean = bean
            val activity = activity
            val entity = entity
            val observer = observer
            val entity1 = entity1

            override fun run() {
                if (bean.isShow && !observer.homeFragment.isActivityDestroy) {
                    HomeTopicActivityDialog(activity, entity).show()
                }
            }
        }
    }

    companion object{
        /**
         * Matched against the type field of the config's wxService position entries.
         */
        const val GIFT_ANIM_TYPE : Int = 0
        const val RED_BAG_TYPE : Int = 1
    }

    /**
     * Uses the first config entry of the given type. An http picture with positive width and
     * height opens the wechat dialog and stops; otherwise an http link opens in WebActivity. For
     * example, a null width counts as 0 and falls through to the link.
     */
    private fun handleLittleAnim(type: Int){
        val wxService = viewModel.mConfigLiveData.value?.wxService
        val position = wxService?.position?.filter {
            it.type == type
        }

        if(position != null && position.isNotEmpty()){
            if(!position[0].pciture.isNullOrEmpty() && position[0].pciture.startsWith("http")){
                if((position[0].width ?: 0) > 0 && (position[0].height ?: 0) > 0){
                    HomeRedBagWechatDialog(requireActivity(), viewModel.mConfigLiveData.value?.wxService, type).show()
                    return
                }
            }
            if(!position[0].link.isNullOrEmpty() && position[0].link.startsWith("http")){
                var intent = Intent(context, WebActivity::class.java)
                intent.putExtra("url", position[0].link)
                requireActivity().startActivity(intent)
            }

        }

    }

    /**
     * Decodes the SVGA file from the URL asynchronously; the URL constructor throws for a
     * malformed string, and decode errors are ignored.
     */
    private fun loadAnimation(svgaUrl: String, type: Int) {

        if (TextUtils.isEmpty(svgaUrl)) {
            return
        }
        val url = URL(svgaUrl)
        SVGAParser.shareParser().decodeFromURL(url, object : SVGAParser.ParseCompletion {
            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                var drawable: SVGADrawable? = null

                val dynamicEntity = SVGADynamicEntity()

                dynamicEntity.a("img_10")

                drawable = SVGADrawable(videoItem, dynamicEntity)
                // the views are gone once the fragment's view is destroyed
                if(type == GIFT_ANIM_TYPE){
                    if (iv_gift_anim != null) {
                        iv_gift_anim.setImageDrawable(drawable)
                        iv_gift_anim.setLoops(Integer.MAX_VALUE)
                        iv_gift_anim.startAnimation()
                    }
                }else{
                    // The red-bag view is used only for RED_BAG_TYPE, so any other type is
                    // ignored; Integer.MAX_VALUE loops keep the animation repeating.
                    if (iv_gift_red_bag != null && type == RED_BAG_TYPE) {
                        iv_gift_red_bag.setImageDrawable(drawable)
                        iv_gift_red_bag.setLoops(Integer.MAX_VALUE)
                        iv_gift_red_bag.startAnimation()
                    }
                }

            }
        })
    }

}
