/*
 * Loads template categories from ApiClient and shows one GifListFragment page per category in a
 * ViewPager, with a SlidingTabLayout as its tab strip. initView records an analytics event, sets
 * up the title bar and back action, and connects the refresh button to getData, while initData
 * starts the first load. A successful response hides the empty-state FrameLayout and passes the
 * list to showAllTypes. A failed response or a thrown exception shows that view together with a
 * toast. After the tabs are built, a page listener keeps the selected tab at 19sp bold and every
 * other tab at 17sp normal.
 */
package com.solnevik.senior.ui.gif

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.solnevik.coolktx.CoroutineHelper
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.bean.ModelCategoriesBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.FragmentListPagerAdapter
import com.solnevik.senior.ui.publish.GifListFragment
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * gif模板页面
 */
class GifListActivity : BaseActivity() {

    /**
     * launchSafely receives an error handler first and the request block second. The handler posts
     * its view and toast work to the main dispatcher before touching the UI.
     */
    private fun getData() {
        CoroutineHelper.launchSafely(lifecycleScope, { it ->
            lifecycleScope.launch(Dispatchers.Main) {
                val view = findViewById<FrameLayout>(R.id.fl_home_empty)
                view.setVisibility(View.VISIBLE)
                ToastUtil.show(this@GifListActivity, it.message)
            }
        }, {
            // The request result is handled on Main because both handleResponse callbacks change
            // views.
            val data = ApiClient.instance.category(2)
            withContext(Dispatchers.Main) {
                ApiClient.handleResponse(data, { it ->
                    findViewById<FrameLayout>(R.id.fl_home_empty).setVisibility(View.INVISIBLE)
                    // An empty list hides the empty view but builds no tabs, so the pager gets no
                    // adapter.
                    if (it.isNotEmpty()) {
                        showAllTypes(it)
                    }
                }, {
                    ToastUtil.show(this@GifListActivity, it)
                    val view = findViewById<FrameLayout>(R.id.fl_home_empty)
                    view.setVisibility(View.VISIBLE)
                })
            }
        })
    }

    /**
     * Filled in category order by showAllTypes and passed to the pager adapter, so fragment i
     * lines up with title i.
     */
    private val fragments = ArrayList<Fragment>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_gif_list
    }

    override fun initView() {
        //埋点
        AnalyticsTracker.trackEvent("PublishStyle.Mode.IM", mapOf("Postion" to "发布", "Type" to "表情"))

        // 标题
        findViewById<CommonTitle>(R.id.common_title).setOnBackListener {
            finish()
        }
        findViewById<CommonTitle>(R.id.common_title).findViewById<View>(R.id.title_line)
            .setBackgroundResource(R.color.tt_transparent)
        findViewById<CommonTitle>(R.id.common_title).setTitle("表情模板")

        // A refresh repeats the whole load, including the empty-view toggling.
        findViewById<Button>(R.id.btn_refresh).setOnClickListener { getData() }
    }

    override fun initData() {
        getData()
    }

    //加载所有类型列表,和对应的fragment
    private fun showAllTypes(categories: List<ModelCategoriesBean>) {
        //初始化模板类型
        val mTitles = Array(categories.size) { "" }
        //初始化fragment
        for (i in categories.indices) {
            // Titles and fragments are written at the same index, so tab i labels page i. Each
            // fragment receives its category id as a string plus the fixed value 1.
            mTitles[i] = categories[i].name
            fragments.add(GifListFragment.newInstance(categories[i].id.toString(), 1))
        }

        val adapter = FragmentListPagerAdapter(supportFragmentManager, fragments, mTitles)
        val ctrlViewPager = findViewById<ViewPager>(R.id.vp_model)
        // Sets the limit to the category count so pages stay alive; with 5 categories the limit is
        // 5.
        ctrlViewPager.offscreenPageLimit = categories.size
        ctrlViewPager.adapter = adapter
        // SlidingTabLayout builds its tabs from the pager's adapter, so the adapter must be
        // assigned on the line above first.
        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).setViewPager(findViewById(R.id.vp_model))
        //通过ViewPager的pagerSelected，监听到当前选择的位置，更改顶部字体大小
        updateTextByPagerSelected()
    }

    //通过ViewPager的pagerSelected，监听到当前选择的位置，更改顶部字体大小
    private fun updateTextByPagerSelected() {
        /* 初始化的时候给第一个tab设置大的字体 */
        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(0)
            .setTextSize(19f)

        // The first tab is styled by hand because onPageSelected does not fire for the page shown
        // at start.
        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(0)
            .typeface = Typeface.DEFAULT_BOLD

        //滑动tab改变字体大小
        findViewById<ViewPager>(R.id.vp_model).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override//当选择目标时，恢复成原来的字体大小
            fun onPageSelected(position: Int) {
                // Tab 0 is reset first, and the loop below then restyles each visited tab.
                findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(0)
                    .setTextSize(17f)
                findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(0)
                    .typeface = Typeface.DEFAULT
                // The loop runs over the pager's attached page views rather than the tab count.
                val childCount: Int = findViewById<ViewPager>(R.id.vp_model).childCount
                for (i in 0 until childCount) {
                    // For position 2 of 4 pages, tab 2 becomes 19sp bold and tabs 0, 1 and 3
                    // return to 17sp normal.
                    if (i == position) {
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(position)
                            .setTextSize(19f)
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(position)
                            .typeface = Typeface.DEFAULT_BOLD
                    } else {
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(i)
                            .setTextSize(17f)
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(i)
                            .typeface = Typeface.DEFAULT
                    }
                }
            }

            // Scroll offsets and state changes are ignored; only the final selection restyles the
            // tabs.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    companion object {

        fun start(context: FragmentActivity) {
            context.startActivity(Intent(context, GifListActivity::class.java))
        }
    }
}
