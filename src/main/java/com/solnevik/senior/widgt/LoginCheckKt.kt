/*
 * Runs actions only once UserManager reports the required login state. checkLoginAndPhone runs its
 * callback only when the user is logged in and has a bound phone. A logged-in user without a phone
 * instead gets a confirm dialog that leads to BindPhoneActivity, and anyone else gets the login
 * dialog. In both of those cases the callback is not run. checkLogin and doAfterLogin both pass
 * their action straight to LoginDialog.requireLogin.
 */
package com.solnevik.senior.widgt

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.solnevik.senior.R
import com.solnevik.senior.cash.BindPhoneActivity
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.utils.UserManager

/**
 * 检测是否登入，如果未登入，拉起登入框
 * */
fun FragmentActivity.checkLoginAndPhone(pass: () -> Unit) {
    if (UserManager.getInstance().isLogin() && UserManager.getInstance().isBindPhone()) {
        pass.invoke()
    } else {
        //登录过,但没绑定手机
        if (UserManager.getInstance().isLogin()) {
            val dialog =
                CommonConfirmCancelDialog(
                    this,
                    getString(R.string.go_bind_phone),
                    { it.dismiss() },
                    {
                        // Opening the bind screen from this dialog never invokes pass.
                        startActivity(Intent(this, BindPhoneActivity::class.java))
                    },"取消","去绑定"
                )
            dialog.show()
        } else {//未登录
            LoginDialog.show(this@checkLoginAndPhone)
        }
    }

}

/**
 * Runs [action] when logged in; otherwise opens the login dialog and runs [action] once the user
 * has logged in.
 */
fun checkLogin(activity: FragmentActivity, action: () -> Unit) {
    LoginDialog.requireLogin(activity, action)
}

/** [checkLogin] for this activity. */
fun FragmentActivity.doAfterLogin(action: () -> Unit) {
    LoginDialog.requireLogin(this, action)
}
