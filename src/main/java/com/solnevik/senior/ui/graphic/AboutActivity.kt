/*
 * Shows the about screen: a title bar with a back action and a title, a fixed version label, two
 * links that open web pages, and a support contact id from remote config that can be copied to the
 * clipboard. initView wires every listener and reads the contact id, so weixinId stays empty until
 * it runs. Tapping the title text five times in quick succession shows a toast with the channel
 * and a second value.
 */
package com.solnevik.senior.ui.graphic

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.ads.ConfigManager
import com.solnevik.senior.base.App
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.web.WebActivity
import com.solnevik.util.ToastUtil
import g.d.a.a.i_2
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {

    }

    override fun initView() {
        common_title.setOnBackListener { finish() }
        common_title.setTitle("关于我们")
        version.text = "v2.0.8"

        // Both links open WebActivity with the title bar shown and sharing off; only the URL
        // differs.
        tv_privacy.setOnClickListener {
            val setting = WebActivity.LaunchSetting()
            setting.showTitle = true
            setting.showShare = false
            setting.url = "https://app.example/h5/html/privacy.html"
            WebActivity.start(this, setting)
        }
        tv_protocol.setOnClickListener {
            val setting = WebActivity.LaunchSetting()
            setting.showTitle = true
            setting.showShare = false
            setting.url = "https://app.example/h5/html/agreement.html"
            WebActivity.start(this, setting)
        }

        weixin_tv.setOnClickListener {
            copyText(weixinId)
        }

        // Counts rapid taps on the title text. A tap within 400 ms of the previous one adds one, a
        // slower tap restarts the count at 1, and the very first tap (time still null) also adds
        // one. Taps at 0, 300, 600, 900 and 1200 ms reach 5 and show the toast.
        common_title.findViewById<TextView>(R.id.tv_title).setOnClickListener {
            //渠道号:
            val cachTime = System.currentTimeMillis()
            time?.let {
                if (cachTime - it < 400) {
                    time = cachTime
                    count++
                } else {
                    time = cachTime
                    count = 1
                }
            } ?: kotlin.run {
                time = cachTime
                count++
            }

            if (count == 5) {
                ToastUtil.show(this, "渠道号:" + App.instance.channel + "-" + i_2.b(this, "0"))
                // Reset so that the next toast needs a fresh series of five quick taps.
                count = 0
            }

        }

        val jsonConfig = ConfigManager.getInstance().getJsonConfig(App.instance, "coin_config")
        val weixin = jsonConfig?.getString("weixin")
        // Falls back to the built-in id when the config, its key or its value is missing or empty,
        // so the label and copy action always have an id.
        weixinId = weixin?.takeIf { !it.isNullOrEmpty() } ?: "example_support"
        weixin_tv.text = "微信:$weixinId"

    }

    // Time of the previous title tap and the length of the current quick series, kept across taps
    // for the life of the activity.
    var time: Long? = null
    var count: Int = 0

    private var weixinId: String = ""

    private fun copyText(text: String?) {
        // A null or empty id copies nothing and shows no toast.
        if (text.isNullOrEmpty()) {
            return
        }
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        val clip = ClipData.newPlainText("zmsqwx", text)
        cm.setPrimaryClip(clip)
        ToastUtil.show(this, "客服微信号复制成功")
    }
}
