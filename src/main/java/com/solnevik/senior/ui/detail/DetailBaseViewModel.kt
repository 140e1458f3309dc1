/*
 * Empty view model for the detail screen, adding nothing to BaseViewModel.
 */
package com.solnevik.senior.ui.detail

import com.solnevik.core.base.BaseViewModel

class DetailBaseViewModel : BaseViewModel()
