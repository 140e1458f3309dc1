/*
 * Click listener whose handler does nothing; attaching it makes a view clickable.
 */
package com.solnevik.senior.ui.home.square

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
