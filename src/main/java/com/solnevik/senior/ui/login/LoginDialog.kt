package com.solnevik.senior.ui.login

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.UserManager

/**
 * Asks a logged-out user to log in and leads into the phone login ([PhoneLoginActivity]).
 * An action handed to it runs once the "login" event arrives; closing the dialog drops it.
 */
class LoginDialog(private val activity: FragmentActivity) : BaseDialog(activity, R.style.CenterDialogStyle) {

    private var pending: Observer<Any>? = null

    init {
        setContentView(R.layout.login_dialog)
        findViewById<View>(R.id.tv_login_dialog_phone).setOnClickListener {
            activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
            // The pending action stays registered: it runs when the login screen reports a login.
            dismiss()
        }
        findViewById<View>(R.id.iv_login_dialog_close).setOnClickListener {
            dropPending()
            dismiss()
        }
        setOnCancelListener { dropPending() }
    }

    /** Runs [onLogin] once, on the next "login" event, while [activity] is alive. */
    private fun afterLogin(onLogin: () -> Unit) {
        dropPending()
        val observer = object : Observer<Any> {
            override fun onChanged(value: Any) {
                EventHub.getInstance().with("login").removeObserver(this)
                pending = null
                if (value == true) onLogin()
            }
        }
        pending = observer
        EventHub.getInstance().with("login").observe(activity, observer)
    }

    private fun dropPending() {
        pending?.let { EventHub.getInstance().with("login").removeObserver(it) }
        pending = null
    }

    /** LoginDialog.LoginDialogLauncher.launch(activity) { ... }: the same as [requireLogin]. */
    object LoginDialogLauncher {
        @JvmStatic
        fun launch(activity: FragmentActivity, action: () -> Unit) = requireLogin(activity, action)
    }

    /** LoginDialog.loginChecker.runIfLoggedIn(activity) { ... }: the same as [requireLogin]. */
    class LoginChecker internal constructor() {
        fun runIfLoggedIn(activity: FragmentActivity, action: () -> Unit) = requireLogin(activity, action)
    }

    companion object {
        @JvmStatic
        val loginChecker = LoginChecker()

        /** Shows the dialog; [onLogin], if given, runs after the user has logged in. */
        @JvmStatic
        @JvmOverloads
        fun show(activity: FragmentActivity, onLogin: (() -> Unit)? = null) {
            val dialog = LoginDialog(activity)
            onLogin?.let { dialog.afterLogin(it) }
            dialog.show()
        }

        /** Runs [action] now when logged in, else after the user has logged in through the dialog. */
        @JvmStatic
        fun requireLogin(activity: FragmentActivity, action: () -> Unit) {
            if (UserManager.getInstance().isLogin()) {
                action()
            } else {
                show(activity, action)
            }
        }

        @JvmStatic
        fun start(activity: FragmentActivity, action: () -> Unit) = requireLogin(activity, action)

        @JvmStatic
        fun checkLogin(activity: FragmentActivity, action: () -> Unit) = requireLogin(activity, action)

        @JvmStatic
        fun loginEvent(activity: FragmentActivity, action: () -> Unit) = requireLogin(activity, action)
    }
}
