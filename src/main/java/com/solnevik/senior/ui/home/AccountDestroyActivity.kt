/*
 * Presents an account-deletion screen where the agree button stays disabled until the checkbox is
 * ticked, then opens a confirm dialog whose yes action calls the unregister API inside
 * launchIOWhenCreated. The response is passed to ApiClient.handleResponse on the main dispatcher.
 * On success the app posts true to the "logout" channel of EventHub, clears the UserSession and
 * closes the screen. Each failure path only toasts and dismisses the dialog, leaving the user on
 * this page.
 */
package com.solnevik.senior.ui.home

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solnevik.coolktx.launchIOWhenCreated
import com.solnevik.coolktx.toastText
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.UserSession
import kotlinx.android.synthetic.main.activity_account_dedtroy.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountDestroyActivity : BaseActivity() {
    companion object{
        /**
         * Opens the screen from any Context with no extras, so the activity needs no input.
         */
        fun start(context: Context){
            val intent = Intent(context,AccountDestroyActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun initData() {
    }

    override fun initView() {
        commonTab.setTitle("账号注销")
        commonTab.setOnBackListener { finish() }
        // The checkbox drives both enabled state and alpha, so the button is dimmed to 0.5 exactly
        // when it cannot be tapped.
        cb_check.setOnCheckedChangeListener { buttonView, isChecked ->
            btn_agree.isEnabled = isChecked
            btn_agree.alpha =  if (isChecked) 1.0f else 0.5f
        }
        btn_agree.setOnClickListener {
            val commonConfirmCancelDialog = CommonConfirmCancelDialog(this, getString(R.string.confirm_destroy),
                yes = { dialog ->
                    lifecycleScope.launchIOWhenCreated({
                        toastText("注销失败")
                        dialog.dismiss()
                    }){
                        val response = ApiClient.getInstance().unregister()
                        // Handle the result back on the main thread
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            ApiClient.handleResponse(
                                response, { v ->
                                    toastText("注销成功")
                                    EventHub.getInstance().with("logout").setValue(true)
                                    UserSession.getInstance().logout()
                                    // The dialog is dismissed before finish() so it is not left
                                    // showing over a finishing activity.
                                    dialog.dismiss()
                                    finish()
                                }, { msg ->
                                    toastText("注销失败")
                                    dialog.dismiss()
                                })
                        }
                    }
                },
                yesText = "确定")
            commonConfirmCancelDialog.show()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_account_dedtroy
    }
}
