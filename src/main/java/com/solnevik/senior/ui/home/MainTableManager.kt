/*
 * Connects the tab bar to fragments that share one container view. The init block builds the tab
 * items, binds them and routes every tab click to setTab. setTab hides the visible fragment and
 * then shows or adds the chosen one, reusing a fragment found under the tab's index as its tag.
 * The middle tab (index 2) opens a dialog instead and leaves the shown tab unchanged. The Task tab
 * exists only when the coin feature is on; setInitTab clears whatever the manager already holds
 * before showing tab 0.
 */
package com.solnevik.senior.ui.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.solnevik.core.Analytics
import com.solnevik.senior.R
import com.solnevik.senior.coin.CoinManager
import com.solnevik.senior.widgt.OperateDialog

class MainTableManager(
    val manager: FragmentManager,
    val tabLayout: MainTabLayout,
    val contentId: Int,
    tabView: View
) {

    /**
     * Fragment shown at the moment; setTab hides it before showing the next one.
     */
    var currentFragment: Fragment? = null

    /**
     * Index of the shown tab; it starts at -1 so the first setTab(0) passes the same-index guard,
     * and it is never set to 2.
     */
    var showIndex: Int? = -1

    init {
        // The event is logged only when tab 1 is entered from another tab, not when it is tapped
        // again.
        tabLayout.setItemClick {
            if (it.index == 1) {
                if (showIndex != 1) {
                    Analytics.logEvent("")
                }
            }
            setTab(it.index)
        }
        val items = arrayListOf<MainMode>()
        items.add(
            MainMode(
                getTitle(R.string.square)
                , imageId = 0
                , index = 0
            )
        )
        // Indices are fixed, so when the Task tab is left out the other tabs still use 0, 2, 3 and
        // 4.
        if (CoinManager.instance.openCoin) {
            items.add(
                MainMode(
                    getTitle(R.string.task),
                    imageId = 0,
                    index = 1
                )
            )
        } else {
            tabView.visibility = View.GONE
        }
        // The middle item has no title, only an icon; setTab treats its index 2 as the dialog
        // trigger.
        items.add(
            MainMode(
                "",
                index = 2,
                imageId = R.drawable.ic_operate

            )
        )
        items.add(
            MainMode(
                getTitle(R.string.life),
                imageId = 0,
                index = 3
            )
        )
        items.add(
            MainMode(
                getTitle(R.string.main),
                imageId = 0,
                index = 4
            )
        )

        tabLayout.bindTabs(items)
    }

    /**
     * Hides every fragment the manager holds, including any it restored itself, so none stays
     * visible over the first tab; nothing is committed once the manager is destroyed.
     */
    private fun hideAllFragments() {
        val fragments = manager.fragments
        if (fragments.isNullOrEmpty().not()) {
            val transaction = manager.beginTransaction()
            fragments.forEach {
                transaction.hide(it)
            }
            if (!manager.isDestroyed)
                transaction.commitAllowingStateLoss()
        }
    }

    companion object {
        fun create(
            manager: FragmentManager,
            tabLayout: MainTabLayout,
            contentId: Int,
            tabView: View
        ): MainTableManager {
            return MainTableManager(manager, tabLayout, contentId, tabView)
        }
    }

    /**
     * Returns the fragment already added under the index as its tag, so a tab keeps one instance;
     * otherwise it creates a new one, and for index 2 or an unknown index it returns null.
     */
    private fun getFragment(index: Int): Fragment? {
        val tagFragment = manager.findFragmentByTag(index.toString())
        if (tagFragment != null) {
            return tagFragment
        } else {
            when (index) {
                0 -> {
                    return HomeFragment()
                }
                1 -> {
                    return TaskFragment()
                }
                3 -> {
                    return LifeFragment()
                }
                4 -> {
                    return MainFragment()
                }
            }
        }
        return null
    }

    private fun getTitle(titleRes: Int): String {
        return tabLayout.context.resources.getString(titleRes)
    }

    private fun setTab(index: Int) {
        if (showIndex == index) {
            return
        }

        if (index == 2) {
            // The middle tab opens the operate dialog instead of switching fragments
            val tableHeight = tabLayout.height

            val context = tabLayout.context
            OperateDialog(context as FragmentActivity, tableHeight, false).show()
        } else {
            showIndex = index
            val transaction = manager.beginTransaction()
            currentFragment?.let {
                transaction.hide(it)
            }
            currentFragment = getFragment(index)
            // A new fragment is added under its index as tag so getFragment finds it on later
            // switches; a reused one is only shown again.
            if (currentFragment?.isAdded == false) {
                transaction.add(contentId, currentFragment!!, index.toString())
            } else {
                transaction.show(currentFragment!!)
            }
            // This commit is still allowed after the activity state has been saved, but such a
            // change can be lost.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Call once at startup: it clears leftovers first, and because showIndex starts at -1, tab 0
     * is then shown.
     */
    fun setInitTab() {
        hideAllFragments()
        setTab(0)
    }

    /**
     * Moves the tab bar selection first, then switches; the same-index guard in setTab still
     * applies.
     */
    fun openTab(index: Int) {
        tabLayout.setSelectItem(index)
        setTab(index)
    }
}
