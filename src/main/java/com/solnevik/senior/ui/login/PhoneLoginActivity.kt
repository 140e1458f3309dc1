/*
 * Runs a two-step phone login: the user types a mobile number, requests an SMS code through
 * ApiClient, then enters the code and hands both to LoginHelper. Text watchers enable each step's
 * button, sendCode makes the request off the main thread, and writeCode swaps the phone panel for
 * the code panel. After a successful send, a Handler-driven runnable counts the shared time field
 * down once per second and brings back the resend link at zero. stop cancels the pending tick when
 * the activity is destroyed.
 */
package com.solnevik.senior.ui.login

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.net.ApiClient
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_bind_phone_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhoneLoginActivity : BaseActivity() {
    private var loginHelper: LoginHelper? = null
    /**
     * Seconds left in the resend countdown; writeCode sets it to 60 on success and stop sets it to
     * -1.
     */
    private var time = 0
    private var phonePrefix = "+86"
    private val handler = Handler()
    /**
     * Each tick decrements time and shows for example "59秒" while it is positive. Once time
     * reaches 0 it swaps the countdown label for the resend link. It always posts itself again one
     * second later through startNext.
     */
    private val runable: Runnable = object : Runnable {
        override fun run() {
            time--
            if (time > 0) {
                resend_code.text = "${time}秒"
            } else {
                resend.setVisibility(View.VISIBLE)
                resend_code.setVisibility(View.GONE)
            }
            startNext()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_bind_phone_layout
    }

    override fun initData() {}
    override fun initView() {
        // The callback passed here finishes this screen; the helper is built here so the code
        // button's click can use it.
        loginHelper = LoginHelper(this) { finish() }
        phone_prefix.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                phonePrefix = phone_prefix.text.toString()
                checkButton()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        phone_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                checkButton()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        write_code_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // A code shorter than four characters keeps the login button disabled; there is no
                // upper length limit.
                bind_phone_button2.setEnabled(write_code_edit.text.toString().length >= 4)
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        bind_phone_button.setOnClickListener {
            val phone = phone_number.text.toString()
            // This is the same rule as checkButton: exactly 11 digits starting with 1, so
            // "12345678901" passes while "22345678901" and "1234567890a" fail and focus returns to
            // the field.
            if (phone.startsWith("1") && phone.length == 11 && TextUtils.isDigitsOnly(phone)) {
                sendPhoneCode(phone)
            } else {
                phone_number.requestFocus()
                ToastUtil.show(this@PhoneLoginActivity, "电话号码格式不正确")
            }
        }
        bind_phone_button2.setOnClickListener { loginHelper!!.loginPhone(phone_number.text.toString(), write_code_edit.text.toString()) }
        val intent = getIntent()
        // When the need_tips extra is set, the tips icon replaces the back icon; a missing intent
        // or extra counts as false.
        val needTips = intent != null && intent.getBooleanExtra("need_tips", false)
        ic_back.visibility = if (needTips) View.GONE else View.VISIBLE
        ic_tips.visibility = if (needTips) View.VISIBLE else View.GONE
        ic_back.setOnClickListener { finish() }
        ic_tips.setOnClickListener { finish() }
        // Resend builds the same request body as sendPhoneCode from the current contents of the
        // number field.
        resend.setOnClickListener {
            val post = JSONObject()
            post["phone"] = phone_number.text.toString()
            post["smsType"] = 3
            sendCode(post)
        }
        Analytics.trackEvent("Gold.phone.IM")
        AnalyticsTracker.instance.trackUmengEvent("Gold.phone.IM", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending tick so the countdown stops updating views after destruction.
        stop()
    }

    /**
     * Both text watchers call this, so the send button follows the number field after every edit.
     */
    fun checkButton() {
        val s = phone_number.text.toString()
        if (s.startsWith("1") && s.length == 11 && TextUtils.isDigitsOnly(s)) {
            bind_phone_button.isEnabled = true
        } else {
            bind_phone_button.isEnabled = false
        }
    }

    /**
     * Returns the same handler instance that posts the countdown ticks.
     */
    fun getHandler(): Handler {
        return handler
    }

    fun getRunable(): Runnable {
        return runable
    }

    private fun sendCode(post: JSONObject) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Any exception from the network call becomes null, which is treated below as a failed
            // send with the generic message.
            val ret = withContext(Dispatchers.IO) {
                try {
                    ApiClient.instance.sendPhoneCode(post)
                } catch (t: Throwable) {
                    null
                }
            }
            if (ret == null) {
                writeCode(false)
            } else if (ret.getBooleanValue("data")) {
                writeCode(true)
            } else {
                writeCode(false, ret.getString("msg"))
            }
        }
    }

    private fun sendFailed() {
        ToastUtil.show(this, "发送失败")
    }

    private fun sendPhoneCode(phoneNumber: String) {
        val post = JSONObject()
        post["phone"] = phoneNumber
        post["smsType"] = 3
        sendCode(post)
    }

    private fun verifyPhoneCodeFailed(message: String = "验证失败") {
        // An explicitly passed empty string still falls back to the default text.
        if (message.isNullOrEmpty()) {
            ToastUtil.show(this, "验证失败")
        } else {
            ToastUtil.show(this, message)
        }
    }

    /**
     * Both outcomes switch to the code panel, so after a failed send the user stays on the code
     * screen with the resend link visible.
     */
    private fun writeCode(success: Boolean, message: String? = null) {
        write_code.visibility = View.VISIBLE
        write_phone.visibility = View.GONE
        write_code_edit.requestFocus()
        if (success) {
            resend.visibility = View.GONE
            resend_code.visibility = View.VISIBLE
            time = 60
            resend_code.text = "${time}秒"
            startTime()
        } else {
            if (message.isNullOrEmpty()) {
                ToastUtil.show(this, "发送失败，请重新发送")
            } else {
                ToastUtil.show(this, message)
            }
            resend.visibility = View.VISIBLE
            resend_code.visibility = View.GONE
        }
    }

    private fun startNext() {
        handler.postDelayed(runable, 1000)
    }

    private fun startTime() {
        // Removing first leaves only one pending tick, so a second successful send restarts at 60
        // instead of counting down twice per second.
        handler.removeCallbacks(runable)
        handler.postDelayed(runable, 1000)
    }

    private fun stop() {
        time = -1
        handler.removeCallbacks(runable)
    }

}
