package com.solnevik.senior.utils.user

import com.solnevik.senior.utils.UserSession

/**
 * Another name for the signed-in user's [UserSession].
 */
object UserManager {

    @JvmStatic
    fun getInstance(): UserSession = UserSession.getInstance()
}
