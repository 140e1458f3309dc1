/*
 * Pager adapter that hands out fragments from a supplied list by position, with optional per-page
 * titles; the manager and the list are asserted non-null with !! when used.
 */
package com.solnevik.senior.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solnevik.senior.ui.home.square.child.HomeFocusMainFragment

class HomeFocusPagerAdapter(
    manager: FragmentManager?,
    private var fragments: ArrayList<Fragment>?,
    private var titles: Array<String>?
) :
    FragmentPagerAdapter(manager!!) {

    constructor(manager: FragmentManager?, fragments: ArrayList<Fragment>?) : this(
        manager,
        fragments,
        null
    )

    override fun getCount() = fragments!!.size

    override fun getItem(position: Int): Fragment {
        return if (position < fragments!!.size) {
            fragments!![position]
        } else {
            val fragment = HomeFocusMainFragment()
            fragments!![position] = fragment
            fragment
        }
    }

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
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so all
     * pages are destroyed and instantiated again rather than kept.
     */
    override fun getItemPosition(`object`: Any): Int {
        return FragmentPagerAdapter.POSITION_NONE
    }
}
