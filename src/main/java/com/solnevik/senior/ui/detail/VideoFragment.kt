/*
 * Fragment with layout id 0 and no setup in its view or data hooks.
 */
package com.solnevik.senior.ui.detail

import com.solnevik.core.base.BaseFragment

class VideoFragment : BaseFragment() {
    override fun getLayoutResId(): Int {
        return 0
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
