/*
 * Function object that dismisses any dialog passed to it, without checks.
 */
package com.solnevik.senior.widgt.audio

import android.app.Dialog

internal class DismissDialogAction{

    companion object : (Dialog) -> Unit {
        override fun invoke(p1: Dialog) {
            p1.dismiss()
        }
    }
}
