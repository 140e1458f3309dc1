/*
 * Shows video template categories as swipeable tabs. initData loads the category list in a
 * background coroutine. On the main thread it then either hides the empty view and builds one
 * SingleModelListFragment page per category, or shows the empty view with a toast. The refresh
 * button repeats the load, the selected tab title is drawn larger and bold, and the screen closes
 * when a "post_published" event arrives.
 */
package com.solnevik.senior.ui.home.video

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.solnevik.coolktx.launchIO
import com.solnevik.core.EventTracker
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.bean.ModelCategoriesBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.FragmentListPagerAdapter
import com.solnevik.senior.ui.publish.SingleModelListFragment
import com.solnevik.senior.utils.LiveDataBus
import com.solnevik.util.ToastUtils
import kotlinx.android.synthetic.main.activity_compose_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComposeVideoActivity : BaseActivity() {
    /**
     * Pages handed to the pager adapter. showAllTypes appends to it in category order, so fragment
     * i lines up with title[i].
     */
    private val fragments = arrayListOf<Fragment>()

    override fun initData() = getVideoModelClassifyList()


    private fun getVideoModelClassifyList() {
        lifecycleScope.launchIO({
            // The error may arrive off the main thread
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtils.show(this@ComposeVideoActivity, it.message)
                fl_home_empty.visibility = View.VISIBLE
            }
        }) {
            val result = ApiClient.instance.category(3)
            // Views may only be touched on the main thread, so the response is handled there after
            // the IO call returns.
            withContext(Dispatchers.Main) {
                ApiClient.handleResponse(result, {
                    fl_home_empty.visibility = View.INVISIBLE
                    // An empty list leaves the empty view hidden and builds no tabs. It also
                    // ensures showAllTypes always has a title at index 0 to style.
                    if (it.isNotEmpty()) {
                        showAllTypes(it)
                    }
                }, {
                    ToastUtils.show(this@ComposeVideoActivity, it)
                    fl_home_empty.visibility = View.VISIBLE
                })
            }
        }
    }

    override fun initView() {
        EventTracker.trackEvent("PublishStyle.Mode.IM", mapOf("Postion" to "发布", "Type" to "合成视频"))
        common_title.setTitle("视频模板")
        common_title.findViewById<View>(R.id.title_line)
            .setBackgroundResource(R.color.tt_transparent)
        common_title.setOnBackListener {
            finish()
        }

        btn_refresh.setOnClickListener {
            getVideoModelClassifyList()
        }
        // Closes this screen when any value is sent on the "post_published" channel. The observer
        // is tied to this activity's lifecycle.
        LiveDataBus.get().with("post_published").observe(this, Observer<Any> {
            finish()
        })
    }

    private fun showAllTypes(data: List<ModelCategoriesBean>) {
        val title = arrayOfNulls<String>(data.size)
        data.forEachIndexed { index, bean ->
            title[index] = bean.name
            // Each page is built from its category id. The second argument is the same for every
            // page.
            fragments.add(SingleModelListFragment.newInstance(bean.id, 2))
        }
        val pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, fragments, title)
        // Keeps every page resident, so swiping back does not recreate fragments. For example, 4
        // categories keep all 4 alive.
        vp_model.offscreenPageLimit = data.size
        vp_model.adapter = pagerAdapter
        sl_tab_layout.setViewPager(vp_model)
        updateTextByPagerSelected()
    }

    /**
     * 根据滑动的页面 更新TabLayout字体样式
     */
    private fun updateTextByPagerSelected() {
        // Title 0 is styled here because the listener below is only added afterwards and does not
        // report the initial page.
        sl_tab_layout.getTitleView(0).textSize = 19f
        sl_tab_layout.getTitleView(0).typeface = Typeface.DEFAULT_BOLD

        vp_model.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The loop bound is the pager's child view count, not the number of categories.
                val childCount = vp_model.childCount
                for (i in 0 until childCount) {
                    // With three titles and position 1, title 1 becomes size 19 bold, and titles 0
                    // and 2 revert to size 17 normal.
                    if (i == position) {
                        sl_tab_layout.getTitleView(position).textSize = 19f
                        sl_tab_layout.getTitleView(position).typeface = Typeface.DEFAULT_BOLD
                    } else {
                        sl_tab_layout.getTitleView(i).textSize = 17f
                        sl_tab_layout.getTitleView(i).typeface = Typeface.DEFAULT
                    }
                }
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_compose_video
    }

    companion object {
        /**
         * Starts the screen with a plain explicit Intent that carries no extras.
         */
        fun start(context: FragmentActivity) {
            context.startActivity(Intent(context, ComposeVideoActivity::class.java))
        }
    }
}
