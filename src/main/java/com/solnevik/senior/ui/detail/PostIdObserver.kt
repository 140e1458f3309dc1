/*
 * Handles the like-or-unlike result. An empty value drops the top row, while a non-empty one
 * fetches the newest liker with limit 1, and FavoriteListObserver then puts that liker in front.
 */
package com.solnevik.senior.ui.detail

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.solnevik.util.ToastUtils

class PostIdObserver(val activity: FragmentActivity, val fragment: FavoriteFragment) : Observer<String> {
    override fun onChanged(postId: String) {
        if (postId!!.isEmpty()) {
            fragment.addFavorite = false
            // The guard keeps removeAt(0) from being called on an empty list.
            if (fragment.adapter.data.size > 0) {
                fragment.adapter.removeAt(0) // 删除第一个item
            }
        } else {
            fragment.addFavorite = true //添加点赞标志

            val requestMap = HashMap<String, String>()
            requestMap["postId"] = fragment.postId
            requestMap["limit"] = "1"
            fragment.mViewModel?.favorite(requestMap) { e ->
                ToastUtils.showToast(fragment.activity, e)
            }
        }
    }

}
