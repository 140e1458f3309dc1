package com.solnevik.senior.ui.home.square.child

/**
 * The following tab's view model under the name HomeFocusNobodyFragment uses; one class, so the
 * activity-scoped instance is shared with HomeFocusMainFragment and HomeFocusPostFragment.
 */
typealias HomeFocusViewModel = FocusFeedViewModel
