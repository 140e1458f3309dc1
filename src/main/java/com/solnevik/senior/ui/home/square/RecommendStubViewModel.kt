/*
 * A view model with no members of its own beyond BaseViewModel.
 */
package com.solnevik.senior.ui.home.square

import com.solnevik.core.base.BaseViewModel

class RecommendStubViewModel : BaseViewModel()
