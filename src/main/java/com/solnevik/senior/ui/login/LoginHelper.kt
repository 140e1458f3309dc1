/*
 * Drives three login routes for an Activity: WeChat authorization, phone number plus verification
 * code, and one-tap carrier login through the UMVerify SDK. The WeChat and phone routes build a
 * LoginUploadData with a type code and credentials, send it through loginToServer on the IO
 * dispatcher, and then back on the main thread show the result, post a "login" event, save the
 * user and call onLogin. The one-tap route shares umVerifyHelper and umOneKeyLoginToken with
 * mTokenListener. initVerify must run before getLoginToken, and the listener stores the returned
 * token and closes the login page. The activity must be a FragmentActivity for the coroutine
 * routes, because they cast it to reach lifecycleScope.
 */
package com.solnevik.senior.ui.login

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.umeng.umverify.view.UMAuthUIConfig
import com.solnevik.core.ReyunTracker
import com.solnevik.senior.bean.LoginBean
import com.solnevik.senior.bean.LoginUploadData
import com.solnevik.senior.cash.BindPhoneActivity
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.net.NetResponse
import com.solnevik.senior.utils.EventHub
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logE
import com.solnevik.senior.widgt.ProgressHUD
import com.solnevik.socialize.SharePlatform
import com.solnevik.socialize.ShareManager
import com.solnevik.socialize.listener.ShareListener
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onLogin is optional and runs only after a server login succeeds, through either loginWX or
 * loginPhone.
 */
class LoginHelper(private val activity: Activity, val onLogin: (() -> Unit)? = null) {

    /**
     * Lazy creation means one listener instance is handed to getInstance and to both
     * setAuthListener calls. Each callback moves its work onto the UI thread with runOnUiThread.
     */
    private val mTokenListener: UMTokenResultListener by lazy {
        object : UMTokenResultListener {
            override fun onTokenSuccess(data: String?) {
                activity.runOnUiThread loader@{
                    // A parse failure becomes null, so a malformed payload is logged and ignored
                    // instead of throwing on the UI thread.
                    val tokenRet = try {
                        JSON.parseObject(data, UMTokenRet::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // A parsed result with code "600001" stores no token and leaves the page open.
                    // Any other parsed code is treated as success here.
                    if (tokenRet != null && "600001" != tokenRet.code) {
                        umOneKeyLoginToken = tokenRet.token
                        umVerifyHelper?.quitLoginPage()
                        logE("获取认证token成功！", TAG)
                    }
                }

            }

            /**
             * The !! relies on initVerify having already assigned umVerifyHelper, which is the
             * case whenever this listener was registered through it.
             */
            override fun onTokenFailed(data: String?) {
                activity.runOnUiThread {
                    // 获取token失败
                    umVerifyHelper!!.hideLoginLoading()
                    umVerifyHelper!!.quitLoginPage()
                    logE("获取认证token失败！", TAG)
                }
            }
        }
    }


    /**
     * Stays null until a token success callback arrives, and each later success overwrites it.
     */
    private var umOneKeyLoginToken: String? = null


    private var umVerifyHelper: UMVerifyHelper? = null

    /**
     * The order matters: the helper must exist before the auth info and listener are set.
     * accelerateLoginPage then pre-fetches with a 5000 ms timeout, and PreLoginListener only logs
     * the outcome.
     */
    private fun initVerify() {
        umVerifyHelper?.setLoggerEnable(false)
        umVerifyHelper = UMVerifyHelper.getInstance(activity, mTokenListener)
        umVerifyHelper?.setAuthSDKInfo("UMVERIFY_AUTH_SDK_INFO_PLACEHOLDER")
        umVerifyHelper?.setAuthListener(mTokenListener)
        //判断当前的网络环境是否支持
        val checkEnvAvailable = umVerifyHelper?.checkEnvAvailable() ?: false

        umVerifyHelper?.setAuthListener(mTokenListener)

        // An unsupported environment is only logged. The pre-fetch still runs, and any failure
        // from it is reported to PreLoginListener.
        if (!checkEnvAvailable){
            logE("当前网络不支持，请检测蜂窝网络后重试", TAG)

        }

        umVerifyHelper?.accelerateLoginPage(5000, PreLoginListener())
    }

    /**
     * Returns early with a toast if WeChat is not installed. On completion the returned map goes
     * to loginWX, while start, error and cancel do nothing.
     */
    fun loginWechat(){
        if (!ShareManager.getInstance().isInstall(activity,SharePlatform.WEIXIN,false)) {
            ToastUtil.show(activity, "微信未安装")
            return
        }
        ShareManager.getInstance().authorize(activity,SharePlatform.WEIXIN,object : ShareListener {
            override fun onStart(platform: SharePlatform) = Unit

            override fun onComplete(platform: SharePlatform, action: Int, data: MutableMap<String, String>?) {
                loginWX(data)
            }

            override fun onError(platform: SharePlatform, action: Int, t: Throwable) = Unit

            override fun onCancel(platform: SharePlatform, action: Int) = Unit
        })
    }

    /**
     * 一键登录
     */
    internal fun onkeyLogin() {
        // The SDK is re-initialized on every call, and any XML or view registrations are cleared.
        // A default UI config is applied before the 5000 ms token request, whose result arrives in
        // mTokenListener.
        initVerify()
        umVerifyHelper?.removeAuthRegisterXmlConfig()
        umVerifyHelper?.removeAuthRegisterViewConfig()
        umVerifyHelper?.setAuthUIConfig(UMAuthUIConfig.Builder().create());
        //直接拉起授权页，无其他操作时，调用
        umVerifyHelper?.getLoginToken(activity, 5000)

    }

    /**
     * The "openid" and "accessToken" map values become the upload fields. A null map or a missing
     * key sends an empty string, so {openid=abc} sends openid "abc" and accessToken "".
     */
    fun loginWX(weichatData: MutableMap<String, String>?){
        //显示 ProgressHUD
        val hud = ProgressHUD.createHud(activity)
        //执行网络请求，这里使用协程
        (activity as FragmentActivity).lifecycleScope.launch(Dispatchers.Main) {
            val loginUploadData = LoginUploadData().apply {
                // Type "0" marks this route, while loginPhone sends "2".
                type = "0"
                openid = weichatData?.get("openid") ?: ""
                accessToken = weichatData?.get("accessToken") ?: ""
            }
            //去服务端验证登录
            val res = loginToServer(loginUploadData)
            // Null means the request threw inside loginToServer. Server-side failures go to
            // judgeResponse, whose error branch shows the message.
            when {
                res == null -> {
                    ToastUtil.show(activity, "登录失败")
                    hud.dismiss()
                }
                else -> {
                    hud.dismiss()
                    ApiClient.judgeResponse(res, { it ->
                        ToastUtil.show(activity, "登录成功")
                        ReyunTracker.trackLoginSuccess(it.userId)
                        //登录成功的通知
                        EventHub.getInstance().with("login").value = true
                        //持久化存储
                        UserSession.getInstance().saveUser(it)
                        onLogin?.invoke()
                        // After the user is saved, an account without a bound phone opens
                        // BindPhoneActivity with need_tips set to true. Only this route makes that
                        // check.
                        if (!UserSession.getInstance().isPhoneBound()) {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    BindPhoneActivity::class.java
                                ).putExtra("need_tips", true)
                            )
                        }
                    }, {
                        ToastUtil.show(activity, it)
                    })
                }
            }
        }
    }

    /**
     * Any Throwable from the call becomes null, so callers treat null as a failed request.
     */
    suspend fun loginToServer(data: LoginUploadData): NetResponse<LoginBean>? {
        return withContext(Dispatchers.IO) {
            try {
                ApiClient.getInstance().login(data)
            } catch (e: Throwable) {
                null
            }
        }
    }

    /**
     * @param phone 手机号
     * @param code 验证码
     */
    fun loginPhone(phone: String?, code: String?) {
        //显示 ProgressHUD
        val hud = ProgressHUD.createHud(activity)
        //执行网络请求，这里使用协程
        (activity as FragmentActivity).lifecycleScope.launch(Dispatchers.Main) {
            // The phone number goes into openid and the code into accessToken. Either may be null,
            // exactly as passed in.
            val loginUploadData = LoginUploadData().apply {
                type = "2"
                openid = phone
                accessToken = code
            }
            //去服务端验证登录
            val res = loginToServer(loginUploadData)
            // Dismissing the HUD before branching closes it for both null and non-null responses.
            hud.dismiss()
            when {
                res == null -> {
                    ToastUtil.show(activity, "登录失败")
                }
                else -> {
                    ApiClient.judgeResponse(res, { it ->
                        ToastUtil.show(activity, "登录成功")
                        ReyunTracker.trackLoginSuccess(it.userId)
                        //登录成功的通知
                        EventHub.getInstance().with("login").value = true
                        //持久化存储
                        UserSession.getInstance().saveUser(it)
                        // The success steps match loginWX but without the phone binding check.
                        onLogin?.invoke()
                    }, {
                        ToastUtil.show(activity, it)
                    })
                }
            }
        }
    }

    companion object {
        private const val TAG = "LoginHelper"
    }
}
