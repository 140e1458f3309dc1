/*
 * Makes the mv_video ImageView of each RecyclerView row visible both when the row attaches to and
 * detaches from the window; a row without that view makes the cast throw.
 */
package com.solnevik.senior.ui.publish

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.senior.R

class ChildAttachListener : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(child: View) {
        (child.findViewById(R.id.mv_video) as ImageView).visibility = View.VISIBLE
    }

    override fun onChildViewDetachedFromWindow(child: View) {
        (child.findViewById(R.id.mv_video) as ImageView).visibility = View.VISIBLE
    }
}
