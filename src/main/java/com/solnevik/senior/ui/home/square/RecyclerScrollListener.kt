/*
 * Scroll listener for the hot-topic strip; it reports an analytics event each time scrolling comes
 * to rest after a drag or fling.
 */
package com.solnevik.senior.ui.home.square

import androidx.recyclerview.widget.RecyclerView
import com.solnevik.senior.utils.Analytics

class RecyclerScrollListener :RecyclerView.OnScrollListener(){
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            Analytics.squareTopicMovePoints()
        }
    }
}
