/*
 * Function object that dismisses a dialog only while it is showing.
 */
package com.solnevik.senior.widgt.audio

import android.app.Dialog

internal class DismissIfShowingAction{

    companion object : (Dialog) -> Unit {
        override fun invoke(p1: Dialog) {
            if (p1.isShowing) p1.dismiss()
        }
    }
}
