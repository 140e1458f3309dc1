package com.solnevik.senior.ui.detail

import com.solnevik.core.base.BaseViewModel

/**
 * Deprecated view model that adds no members to BaseViewModel.
 */
@Deprecated("与DetailActivity公用viewmodel")
class SharedDetailViewModel : BaseViewModel()
