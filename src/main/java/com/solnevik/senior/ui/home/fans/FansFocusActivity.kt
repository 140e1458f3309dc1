/*
 * Shows a follows page and a fans page in a ViewPager tied to a sliding tab bar, and opens on the
 * page index passed by start() in the "fromWhere" extra. The view model's UI model shows or hides
 * the loading indicator. A page listener enlarges the selected tab's title and shrinks the other.
 */
package com.solnevik.senior.ui.home.fans

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.ui.adapter.FragmentListPagerAdapter

class FansFocusActivity : BaseVMActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_fans_focus
    }

    private var fromWhere: Int = 0

    private val fragments = ArrayList<Fragment>()
    private val tabTitles = arrayOf("关注", "粉丝")

    private val focusFragment = UserFocusFragment()
    private val fansFragment = UserFansFragment()
    private var viewModel: FansFocusViewModel? = null

    override fun startObserve() {
        viewModel = ViewModelProvider(this).get(FansFocusViewModel::class.java)
        // Any emission with showLoading false dismisses the indicator, so each update either shows
        // or hides it.
        viewModel?.mUIModelViewDataNew?.observe(this, Observer {
            when {
                it.showLoading -> {
                    showLoading()
                }
                else -> {
                    dismissLoading()
                }
            }
        })
    }

    override fun initData() {}

    override fun initView() {
        // A missing extra falls back to TAB_FOCUS, the follows page.
        fromWhere = intent.getIntExtra("fromWhere",TAB_FOCUS)
        findViewById<CommonTitle>(R.id.common_title).setOnBackListener {
            finish()
        }
        // This order must match tabTitles, because TAB_FOCUS (0) and TAB_FANS (1) are used
        // directly as page indexes.
        fragments.add(focusFragment)
        fragments.add(fansFragment)
        findViewById<ViewPager>(R.id.vp_pager).apply {
            adapter = FragmentListPagerAdapter(supportFragmentManager, fragments, tabTitles)
            offscreenPageLimit = 2
        }
        findViewById<SlidingTabLayout>(R.id.sl_tab).apply {
            setViewPager(this@FansFocusActivity.findViewById<ViewPager>(R.id.vp_pager))
            // Page 0 is current at first, so only its title is enlarged to 23 here.
            val first = getTitleView(0)
            first.setTextSize(23f)
        }
        findViewById<ViewPager>(R.id.vp_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The selected title gets 23 and the other 21. For example, moving to page 1 sets fans
            // to 23 and follows to 21.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        findViewById<SlidingTabLayout>(R.id.sl_tab).getTitleView(0).setTextSize(23f)
                        findViewById<SlidingTabLayout>(R.id.sl_tab).getTitleView(1).setTextSize(21f)
                    }
                    1 -> {
                        findViewById<SlidingTabLayout>(R.id.sl_tab).getTitleView(1).setTextSize(23f)
                        findViewById<SlidingTabLayout>(R.id.sl_tab).getTitleView(0).setTextSize(21f)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // This runs after the listener is added, so fromWhere 1 fires onPageSelected and resizes
        // both titles. With 0 the page does not change, and the earlier size on title 0 stays.
        findViewById<ViewPager>(R.id.vp_pager).setCurrentItem(fromWhere)
    }


    companion object {

        const val TAB_FOCUS = 0
        const val TAB_FANS = 1

        fun start(context: FragmentActivity, fromWhere: Int) {
            val intent = Intent(context, FansFocusActivity::class.java)
            intent.putExtra("fromWhere", fromWhere)
            context.startActivity(intent)
        }
    }


}
