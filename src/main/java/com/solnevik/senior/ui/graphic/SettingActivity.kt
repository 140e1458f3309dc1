/*
 * Settings screen that offers an update check, app rating, logout, account deletion, about,
 * privacy settings and feedback. initData reads the showLogOut extra and may hide the logout and
 * account-deletion rows before initView wires the click handlers. Logout posts true on the shared
 * EventHub "logout" channel and then ends the user session. This activity also observes that same
 * channel and closes itself, so any logout event finishes it. The feedback link is built by
 * replaceUrl, which fills the device and user placeholders in a URL template.
 */
package com.solnevik.senior.ui.graphic

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.solnevik.coolktx.MarketHelper
import com.solnevik.core.Analytics
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.ui.home.AccountDestroyActivity
import com.solnevik.senior.utils.AppUpgradeHelper
import com.solnevik.senior.utils.CommonUtils
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.web.WebBrowser
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    companion object {
        /**
         * Pass showLogOut = false to open the screen with the logout and destroy rows hidden.
         */
        fun start(context: FragmentActivity, showLogOut: Boolean = true) {
            context.startActivity(Intent(context, SettingActivity::class.java).apply {
                putExtra("showLogOut", showLogOut)
            })
        }
    }

    private var showLogOut = true

    // Replaces each bracketed placeholder with the app version, OS release, device model, user id
    // and device id. For example, "osver=[OSVERSION]" becomes "osver=11" on a device whose release
    // is 11. Placeholders missing from the URL leave it unchanged.
    fun replaceUrl(url: String): String {
        var url = url
        // 1.版本号
        url = url.replace("[APPVERSION]", "2.0.8")
        // 3.系统版本
        val version: String = Build.VERSION.RELEASE
        url = url.replace("[OSVERSION]", version)
        // 4.设备型号
        val systemDes: String = Build.MODEL
        url = url.replace("[DEVICETYPE]", systemDes)
        // 5.userId
        val userId: String = UserSession.UserManager.getInstance().getUserId()
        url = url.replace("[WNLUSERID]", userId)
        // 6.设备Id
        val deviceId: String = CommonUtils.getDeviceId()
        url = url.replace("[DEVICEID]", deviceId)
        return url
    }

    override fun initData() {
        // A missing extra defaults to true, so all rows stay visible unless a caller asks
        // otherwise.
        showLogOut = intent.getBooleanExtra("showLogOut", true)
        if (!showLogOut) {
            tv_logout.visibility = View.GONE
            line_logout.visibility = View.GONE
            tv_destroy.visibility = View.GONE
            line_destroy.visibility = View.GONE
        }
    }

    override fun initView() {
        common_title.setOnBackListener { finish() }
        common_title.setTitle("设置")
        tv_app_update.setOnClickListener {
            // The callback flag is false when the check failed, which shows a network-error toast.
            // When the check succeeds and the app is already the newest, it shows a "latest
            // version" toast. A successful check with an update available shows no toast here.
            AppUpgradeHelper.instance.check(true, false) {
                if (it && AppUpgradeHelper.instance.isNewest()) {
                    ToastUtil.show(this, "当前是最新版本")
                }
                if (!it) {
                    ToastUtil.show(this, "网络异常")
                }
            }
        }
        // The update marker is set once now and set again on every change from asDataChange, so it
        // follows the result of a later check.
        newest.visibility =
            if (AppUpgradeHelper.instance.showNewest()) View.VISIBLE else View.GONE
        AppUpgradeHelper.instance.asDataChange().observe(this) {
            newest.visibility =
                if (AppUpgradeHelper.instance.showNewest()) View.VISIBLE else View.GONE
        }
        tv_app_praise.setOnClickListener {
            MarketHelper.openMarket(App.getInstance())
        }

        tv_logout.setOnClickListener {
            // On confirm, the logout event is posted before the session logout, then the dialog
            // closes and the screen finishes.
            CommonConfirmCancelDialog(
                this, getString(R.string.confirm_logout), { dialog ->
                    EventHub.getInstance().getData<Boolean>("logout").value = true
                    UserSession.UserManager.getInstance().run {
                        logout()
                    }
                    dialog.dismiss()
                    finish()
                }, confirmText = "确定"
            ).show()

        }

        about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        tv_privacy_setting.setOnClickListener {
            PrivacySettingActivity.start(this)
        }

        tv_destroy.setOnClickListener {
            // Records the "Logout.CK" event before opening the account-deletion screen.
            Analytics.trackEvent("Logout.CK", null)
            AccountDestroyActivity.start(this)
        }

        feed_back.setOnClickListener {
            val feedUrl =
                "https://feedback.example/feedback_new/android.html?appver=[APPVERSION]&osver=[OSVERSION]&deviceType=[DEVICETYPE]&userId=[WNLUSERID]&deviceId=[DEVICEID]&appid=YOUR_APP_ID"

            replaceUrl(feedUrl)
            // Opens the substituted feedback URL in the in-app browser with the title "user
            // feedback".
            WebBrowser.with(this).load(replaceUrl(feedUrl), "用户反馈", false, false).open()
        }

        // The observer is tied to this activity's lifecycle. Any value posted to "logout",
        // including one from another screen, closes this activity.
        EventHub.getInstance().getData<Boolean>("logout")
            .observe(this) {
                finish()
            }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }
}
