/*
 * Shows a screen of movie templates grouped by category, with one tab and one page per category.
 * The photo paths passed to start are read from the intent and handed to the view model, then the
 * category list is fetched over the network. On a non-empty result, showAllTypes builds one
 * SingleModelListFragment per category and links the pager to the sliding tab bar. A page listener
 * then enlarges and bolds the selected tab title. The empty-state frame is shown on failure and
 * hidden only once categories arrive, and its refresh button repeats the fetch.
 */
package com.solnevik.senior.ui.movie

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.solnevik.coolktx.launchIO
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.senior.R
import com.solnevik.senior.bean.ModelCategoriesBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.FragmentListPagerAdapter
import com.solnevik.senior.ui.publish.SingleModelListFragment
import com.solnevik.senior.ui.publish.SingleModelListViewModel
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MovieTemplateActivity : BaseVMActivity() {

    /**
     * Pages for the pager, appended in category order by showAllTypes, so page i matches tab title
     * i.
     */
    private val fragments = ArrayList<Fragment>()

    private lateinit var viewModel: SingleModelListViewModel
    /**
     * Stays null when start was called without paths, and is passed on to the view model as it is.
     */
    private var mPhotoPaths: ArrayList<String>? = null


    companion object {

        /**
         * The extra key here must match the one initData reads back.
         */
        @JvmStatic
        fun start(context: Context, photoPaths: ArrayList<String>? = null) {
            val intent = Intent(context, MovieTemplateActivity::class.java)
            intent.putStringArrayListExtra("photoPaths", photoPaths)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_movie_template
    }

    /**
     * viewModel is lateinit, so startObserve must already have run or this access throws.
     */
    override fun initData() {
        mPhotoPaths = intent.getStringArrayListExtra("photoPaths")
        viewModel.replaceImages(mPhotoPaths)
        getVideoModelClassifyList()
    }

    override fun initView() {
        AnalyticsTracker.trackEvent("PublishStyle.Mode.IM", mapOf("Postion" to "发布", "Type" to "影集"))
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "影集模板"
        findViewById<View>(R.id.title_line).setBackgroundResource(R.color.tt_transparent)

        findViewById<Button>(R.id.btn_refresh).setOnClickListener { getVideoModelClassifyList() }
    }

    override fun startObserve() {
        viewModel = ViewModelProvider(this).get(SingleModelListViewModel::class.java)
    }


    private fun getVideoModelClassifyList(){
        // The first block handles a failure: it shows the empty view and toasts the failure's
        // message on the main thread. The second block does the request.
        lifecycleScope.launchIO({
            findViewById<FrameLayout>(R.id.fl_home_empty).visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.Main){
                ToastUtil.show(this@MovieTemplateActivity, it.message)

            }
        }, {
            val res = ApiClient.instance.category(1)
            // The views are changed below, so the response is handled on the main thread.
            withContext(Dispatchers.Main){
                ApiClient.handleResponse(res, {
                    // An empty list changes nothing, so the empty view keeps whatever visibility
                    // it already had.
                    if(it.isNotEmpty()){
                        showAllTypes(it)
                        findViewById<FrameLayout>(R.id.fl_home_empty).visibility = View.INVISIBLE
                    }

                }, {msg->
                    ToastUtil.show(this@MovieTemplateActivity, msg)
                    findViewById<FrameLayout>(R.id.fl_home_empty).visibility = View.VISIBLE
                })

            }
        })

    }

    private fun showAllTypes(categories: List<ModelCategoriesBean>) {
        // Titles and fragments share indexes: with categories A and B, titles are [A, B], and
        // pages 0 and 1 load A's and B's models.
        val titles = arrayOfNulls<String>(categories.size)
        for (i in categories.indices) {
            titles[i] = categories[i].name
            fragments.add(SingleModelListFragment.newInstance(categories[i].id, 0))
        }

        val adapter =
            FragmentListPagerAdapter(supportFragmentManager, fragments, titles)
        // Keeps every category page alive, so switching tabs does not recreate fragments; with
        // five categories the limit is 5.
        findViewById<ViewPager>(R.id.vp_model).offscreenPageLimit = categories.size
        findViewById<ViewPager>(R.id.vp_model).adapter = adapter
        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).setViewPager(findViewById<ViewPager>(R.id.vp_model))
        updateTextByPagerSelected()
    }

    private fun updateTextByPagerSelected() {
        // Page 0 starts out selected, so its title gets the selected style before any page change
        // event fires.
        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(0).textSize = 19f
        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(0).typeface = Typeface.DEFAULT_BOLD

        findViewById<ViewPager>(R.id.vp_model).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
               // The selected title becomes 19sp bold and each other index in the loop becomes
               // 17sp regular; selecting page 2 with three children resets titles 0 and 1.
               val size = findViewById<ViewPager>(R.id.vp_model).childCount
                for(i in 0 until size){
                    if(i == position){
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(position).textSize = 19f
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(position).typeface = Typeface.DEFAULT_BOLD
                    }else{
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(i).textSize = 17f
                        findViewById<SlidingTabLayout>(R.id.sl_tab_layout).getTitleView(i).typeface = Typeface.DEFAULT
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }
}
