/*
 * On every scroll-state change, hides the GIF controls of the holder that ModelClassifyListView
 * stores under the item_gif_binder tag.
 */
package com.solnevik.senior.widgt

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.senior.R

class ScrollStateListener() : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState!!)
        // The tag is left in place, so later state changes hide the same holder again.
        if (recyclerView.getTag(R.id.item_gif_binder) != null) {
            val tag = recyclerView.getTag(R.id.item_gif_binder)
            (tag as RecyclerView.ViewHolder).itemView.findViewById<LinearLayout>(R.id.gif_layout).visibility =
                View.INVISIBLE
        }

    }
}
