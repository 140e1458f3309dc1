package com.solnevik.senior.ui.login

import android.content.Intent
import android.view.View
import com.solnevik.core.base.BaseFragment
import com.solnevik.senior.R

/**
 * The Mine tab of a signed-out user: leads into the phone login (PhoneLoginActivity), or the WeChat
 * or one-key login of LoginHelper. MeFragment swaps it for MainFragment once UserManager reports a login.
 */
class LoginFragment : BaseFragment() {

    private var loginHelper: LoginHelper? = null

    override fun getLayoutResId(): Int = R.layout.fragment_login

    override fun initView() {
        loginHelper = LoginHelper(requireActivity())
        requireView().findViewById<View>(R.id.tv_login_phone).setOnClickListener {
            startActivity(Intent(requireActivity(), PhoneLoginActivity::class.java))
        }
        requireView().findViewById<View>(R.id.tv_login_wechat).setOnClickListener {
            loginHelper?.loginWechat()
        }
        requireView().findViewById<View>(R.id.tv_login_onekey).setOnClickListener {
            loginHelper?.onkeyLogin()
        }
    }
}
