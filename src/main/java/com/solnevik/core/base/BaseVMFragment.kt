package com.solnevik.core.base

import android.os.Bundle
import android.view.View

/**
 * Base fragment with a view model. After initView() and initData() it calls startObserve() and
 * observeViewModel() (where the fragment gets its view model and observes it), then loadData().
 */
abstract class BaseVMFragment : BaseFragment() {

    private var loadingDialog: BaseLoadingDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startObserve()
        observeViewModel()
        loadData()
    }

    open fun startObserve() {
    }

    open fun observeViewModel() {
    }

    open fun loadData() {
    }

    /** Scrolls the fragment's content back to its top; true when the fragment did so. */
    open fun scrollToTop(): Boolean = false

    /** Asked when the page is tapped again: scrolls up to the top and tells whether it did. */
    fun canScrollUp(): Boolean = scrollToTop()

    open fun showLoading() {
        val act = activity ?: return
        val dialog = loadingDialog ?: BaseLoadingDialog(act).also { loadingDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    open fun dismissLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun hideLoading() {
        dismissLoading()
    }

    override fun onDestroyView() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        loadingDialog = null
        super.onDestroyView()
    }
}
