package com.solnevik.core.base

/**
 * Base screen with a view model: onCreate calls initView(), then startObserve() (where the screen
 * gets its view model and observes it), then initData().
 */
abstract class BaseVMActivity : BaseActivity() {

    abstract fun startObserve()

    final override fun onViewReady() {
        startObserve()
    }
}
