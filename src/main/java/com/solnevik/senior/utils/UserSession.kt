package com.solnevik.senior.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.LoginBean

/**
 * The signed-in user: the [LoginBean] of the last login, kept in SharedPreferences file "user_session"
 * until [logout]. It is the one user state; UserManager (both packages) and the nested
 * [UserSession.UserManager] hand on to it under the names their callers use.
 */
class UserSession private constructor() {

    private var prefs: SharedPreferences? = null

    private var user: LoginBean? = null

    /** Gets each login; the value is the saved user. */
    val loginData = MutableLiveData<LoginBean>()

    private val logoutData = MutableLiveData<Boolean>()

    private fun prefs(): SharedPreferences =
        prefs ?: App.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).also { prefs = it }

    private fun user(): LoginBean? {
        if (user == null) {
            user = prefs().getString(KEY_USER, null)?.let { JSON.parseObject(it, LoginBean::class.java) }
        }
        return user
    }

    /** Loads the saved user from [context]'s preferences. */
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        user = null
        user()
    }

    /** Saves the user of a login and tells the login observers. */
    fun saveUser(bean: LoginBean) {
        user = bean
        prefs().edit().putString(KEY_USER, JSON.toJSONString(bean)).apply()
        loginData.postValue(bean)
    }

    /** Forgets the user and tells the logout observers. */
    fun logout() {
        user = null
        prefs().edit().remove(KEY_USER).apply()
        logoutData.postValue(true)
        // MeFragment switches between the mine page and the login page on loginData alone; an
        // empty user (no token) stands for "signed out".
        loginData.postValue(LoginBean())
    }

    /** Keeps a changed nickname and avatar (after the profile was saved on the server). */
    fun updateUser(nickname: String?, avatar: String?) {
        val bean = user() ?: return
        bean.nickname = nickname
        bean.avatar = avatar
        prefs().edit().putString(KEY_USER, JSON.toJSONString(bean)).apply()
    }

    fun isLogin(): Boolean = !user()?.token.isNullOrEmpty()

    fun isPhoneBound(): Boolean = !user()?.phone.isNullOrEmpty()

    fun isBindPhone(): Boolean = isPhoneBound()

    fun loginLiveData(): MutableLiveData<LoginBean> = loginData

    fun logoutLiveData(): MutableLiveData<Boolean> = logoutData

    val userId: String
        @JvmName("userIdValue") get() = user()?.userId ?: ""

    /** The user's id, also read under the names id and value. */
    fun getUserId(): String = userId

    fun getUid(): String = userId

    val id: String
        get() = userId

    val value: String
        get() = userId

    val nickname: String
        @JvmName("nicknameValue") get() = user()?.nickname ?: ""

    fun getNickname(): String = nickname

    fun getNickName(): String = nickname

    fun getUserName(): String = nickname

    val avatar: String
        @JvmName("avatarValue") get() = user()?.avatar ?: ""

    fun getAvatar(): String = avatar

    fun getUserAvatar(): String = avatar

    fun getPendant(): String = user()?.pendant ?: ""

    /** The album template the server gave the user for posts made from local photos. */
    fun getTemplateId(): String = user()?.templateId ?: ""

    fun getTemplate(): String = user()?.template ?: ""

    val token: String
        get() = user()?.token ?: ""

    /** This device's Android id. */
    val deviceId: String
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The same session under the nested name callers use. */
    object UserManager {
        @JvmStatic
        fun getInstance(): UserSession = session

        @JvmStatic
        fun instance(): UserSession = session
    }

    companion object {
        private const val FILE = "user_session"
        private const val KEY_USER = "user"

        private val session = UserSession()

        val instance: UserSession
            @JvmName("instanceValue") get() = session

        val userInfo: UserSession
            get() = session

        val userManager: UserSession
            get() = session

        fun instance(): UserSession = session

        @JvmStatic
        fun getInstance(): UserSession = session

        @JvmStatic
        fun getSession(): UserSession = session

        @JvmStatic
        fun get(): UserSession = session
    }
}
