/*
 * Receives the result of the number pre-fetch started by LoginHelper's accelerateLoginPage and
 * only logs it under the LoginHelper tag.
 */
package com.solnevik.senior.ui.login

import com.umeng.umverify.listener.UMPreLoginResultListener
import com.solnevik.senior.utils.logE

class PreLoginListener: UMPreLoginResultListener {
    override fun onTokenFailed(source: String?, reason: String?) {
        logE("预取号失败！$reason", "LoginHelper")
    }

    override fun onTokenSuccess(result: String?) {
        logE("预取号成功！", "LoginHelper")
    }
}
