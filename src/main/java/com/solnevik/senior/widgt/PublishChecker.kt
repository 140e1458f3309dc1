package com.solnevik.senior.widgt

import androidx.fragment.app.FragmentActivity

/**
 * The gate in front of every publish entry: [pass] runs only for a signed-in user with a bound
 * phone (otherwise the login dialog or the bind-phone prompt opens), as at the app's other
 * publish entries.
 */
object PublishChecker {
    fun check(activity: FragmentActivity, pass: () -> Unit) = activity.checkLoginAndPhone(pass)
}
