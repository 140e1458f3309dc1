/*
 * Serves a list of fragments to a ViewPager by position, with optional page titles; the manager
 * and the fragment list must be non-null, since the constructor and the count assert them with !!.
 */
package com.solnevik.senior.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(
    manager: FragmentManager?,
    private var fragments: ArrayList<Fragment>?,
    private var titles: Array<out String?>?
) :
    FragmentPagerAdapter(manager!!) {

    constructor(manager: FragmentManager?, fragments: ArrayList<Fragment>?) : this(
        manager,
        fragments,
        null
    )

    override fun getCount() = fragments!!.size

    override fun getItem(position: Int) = fragments!![if (position < fragments!!.size) position else 1]

    /**
     * A null or empty titles array gives every page a null title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (titles != null && titles!!.isNotEmpty()) titles!![position] else null
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position) as Fragment
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
     * so all pages are torn down and instantiated again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return FragmentPagerAdapter.POSITION_NONE
    }
}
