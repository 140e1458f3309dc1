package com.solnevik.senior.utils

import android.content.Context

/**
 * Another name for the signed-in user's [UserSession].
 */
object UserManager {

    val instance: UserSession
        @JvmName("instanceValue") get() = UserSession.getInstance()

    @JvmStatic
    fun instance(): UserSession = UserSession.getInstance()

    @JvmStatic
    fun getInstance(): UserSession = UserSession.getInstance()

    /** Loads the saved user. */
    @JvmStatic
    fun init(context: Context) = UserSession.getInstance().init(context)
}
