package com.solnevik.senior.ui.publish

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.bean.PublishModelPageBean
import com.solnevik.senior.ui.adapter.FragmentListPagerAdapter
import com.solnevik.senior.ui.home.activities.SearchActivity

/**
 * The Publish tab: one page of templates (HomePublishChildFragment) per category menu of the
 * publish layout that HomePublishViewModel loads, under a search box that opens SearchActivity.
 */
class HomePublishFragment : BaseVMFragment() {

    private lateinit var mViewModel: HomePublishViewModel

    override fun getLayoutResId(): Int = R.layout.home_publish_fragment

    override fun initView() {
        requireView().findViewById<TabLayout>(R.id.publish_tabs)
            .setupWithViewPager(requireView().findViewById(R.id.publish_pager))
        requireView().findViewById<View>(R.id.publish_search).setOnClickListener {
            SearchActivity.launch(requireContext())
        }
    }

    override fun startObserve() {
        // Scoped to the activity, as HomePublishChildFragment does, so the pages share its data.
        mViewModel = ViewModelProvider(requireActivity()).get(HomePublishViewModel::class.java)
        mViewModel.mPageLiveData.observe(viewLifecycleOwner, Observer { showMenus(it) })
    }

    override fun loadData() {
        mViewModel.getPageData()
    }

    private fun showMenus(page: PublishModelPageBean) {
        val pager = requireView().findViewById<ViewPager>(R.id.publish_pager)
        pager.adapter = FragmentListPagerAdapter(
            childFragmentManager,
            ArrayList<Fragment>(page.menus.map { HomePublishChildFragment.newInstance(it.id) }),
            page.menus.map { it.name }.toTypedArray()
        )
    }
}
