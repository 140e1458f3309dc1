/*
 * Holds a MutableLiveData of LoginBean that login screens can observe.
 */
package com.solnevik.senior.ui.login

import androidx.lifecycle.MutableLiveData
import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.LoginBean

class LoginViewModel: BaseViewModel() {
    val loginLiveData = MutableLiveData<LoginBean>()


}
