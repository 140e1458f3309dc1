/*
 * Delays a subclass's lazyInit until the fragment is both visible and resumed, then runs it once
 * for each view. Visibility comes from onHiddenChanged or setUserVisibleHint, and resume comes
 * from onResume. Each event sets its flag and checks again through judgeLazyInit. onDestroyView
 * clears every flag, so a recreated view loads again.
 */
package com.solnevik.senior.base

import com.solnevik.core.base.BaseVMFragment

abstract class LazyFragment : BaseVMFragment() {

    private var isLoaded = false
    var isVisibleToUser = false
    private var isCallResume = false

    private fun judgeLazyInit() {
        if (!isLoaded && isVisibleToUser && isCallResume) {
            lazyInit()
            // The flag is set only after lazyInit returns, so if lazyInit throws, a later event
            // tries again.
            isLoaded = true
        }
    }

    abstract fun lazyInit()

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
        isVisibleToUser = false
        isCallResume = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
        judgeLazyInit()
    }

    override fun onResume() {
        super.onResume()
        isCallResume = true
        judgeLazyInit()
    }

    /**
     * 根据可见性提示触发懒加载
     **/
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        judgeLazyInit()
    }
}
