/*
 * Hosts a MainFragment and a LoginFragment in one container and shows only one of them, chosen by
 * UserManager's login state. initView either reuses both children restored by childFragmentManager
 * or creates and adds new ones, and refreshPage then switches visibility whenever loginData emits.
 * refreshPage force-unwraps both fields, so it must only run once initView has set them.
 */
package com.solnevik.senior.ui.home

import androidx.lifecycle.Observer
import com.solnevik.core.base.BaseFragment
import com.solnevik.senior.R
import com.solnevik.senior.bean.LoginBean
import com.solnevik.senior.ui.login.LoginFragment
import com.solnevik.senior.utils.UserManager

class MeFragment : BaseFragment() {

    var fragment: MainFragment? = null
    var loginFragment: LoginFragment? = null


    override fun getLayoutResId(): Int {
        return R.layout.me_fragment_layout
    }

    override fun initData() {
        // Each emission reruns refreshPage; the emitted LoginBean itself is ignored and isLogin is
        // read afresh.
        UserManager.instance.loginData.observe(this, Observer<LoginBean> {
            refreshPage()
        })
    }



    override fun initView() {
        // After recreation the manager already holds earlier children, so reusing them avoids
        // adding second copies to me_content_layout.
        val restored = childFragmentManager.fragments
        fragment = restored.filterIsInstance<MainFragment>().firstOrNull()
        loginFragment = restored.filterIsInstance<LoginFragment>().firstOrNull()
        // With both restored only visibility needs syncing, so no new transaction adds anything.
        if (fragment != null && loginFragment != null) {
            refreshPage()
            return
        }
        fragment = MainFragment()
        loginFragment = LoginFragment()

        childFragmentManager.beginTransaction()
            .add(R.id.me_content_layout, fragment!!)
            .add(R.id.me_content_layout, loginFragment!!).apply {
                // Initial visibility is set in the same transaction as the adds, so both fragments
                // are never shown together.
                if (UserManager.instance.isLogin()) {
                    hide(loginFragment!!)
                        .show(fragment!!)
                } else {
                    hide(fragment!!)
                        .show(loginFragment!!)
                }
            }
            .commit()
    }

    fun refreshPage(){
        childFragmentManager.beginTransaction().apply {
            if (UserManager.instance.isLogin()) {
                this.hide(loginFragment!!)
                    .show(fragment!!)
            } else {
                this.hide(fragment!!)
                    .show(loginFragment!!)
            }
        }
            .commit()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only MainFragment is told about the hidden change; LoginFragment is not notified.
        fragment?.onHiddenChanged(hidden)
    }







}
