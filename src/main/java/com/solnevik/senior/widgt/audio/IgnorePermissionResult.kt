/*
 * Permission Action whose callback takes the permission list and does nothing.
 */
package com.solnevik.senior.widgt.audio

import com.yanzhenjie.permission.Action

internal class IgnorePermissionResult{

    companion object : Action<List<String>> {
        override fun onAction(data: List<String>?) {

        }
    }
}
