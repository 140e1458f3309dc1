/*
 * Applies each list result from the detail ViewModel to the fragment's adapter, choosing to
 * prepend, replace or append from the fragment's addFavorite and optionType flags. It then shows
 * either the blank placeholder or the list.
 */
package com.solnevik.senior.ui.detail

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.senior.R
import com.solnevik.senior.bean.FavoriteHeadBean

class FavoriteListObserver(val activity: FragmentActivity, val fragment: FavoriteFragment) :
    Observer<List<FavoriteHeadBean>> {
    override fun onChanged(list: List<FavoriteHeadBean>) {
        // The single newest liker fetched by PostIdObserver goes in front of the existing rows,
        // and paging is marked finished.
        if (fragment.addFavorite) {
            val favoriteList = ArrayList<FavoriteHeadBean>()
            favoriteList.addAll(fragment.adapter.data)
            favoriteList.addAll(0, list!!)

            fragment.adapter.setNewInstance(favoriteList)

            fragment.adapter.loadMoreModule.loadMoreEnd()
        } else {

            if (fragment.optionType == 0) {
                fragment.adapter.setList(list!!)
            } else {

                fragment.adapter.addData(list!!)
                fragment.adapter.loadMoreModule.loadMoreComplete()
            }

            // A page shorter than the limit of ten means nothing is left to load. For example, 7
            // rows ends paging, while exactly 10 leaves it open.
            if (list!!.size < 10) {
                fragment.adapter.loadMoreModule.loadMoreEnd()
            }
        }

        // Checked after the update, so the placeholder matches the adapter's final rows.
        if (fragment.adapter.data.isEmpty()) {
            val llBlank = fragment.requireView().findViewById<LinearLayout>(R.id.ll_blank)
            llBlank.visibility = View.VISIBLE

            val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.GONE


        } else {
            val llBlank = fragment.requireView().findViewById<LinearLayout>(R.id.ll_blank)
            llBlank.visibility = View.GONE

            val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.VISIBLE

        }
    }

}
