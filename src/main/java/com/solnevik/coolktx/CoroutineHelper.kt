/*
 * Passes the caller's scope to the shared launcher with caught errors.
 */
package com.solnevik.coolktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object CoroutineHelper {
    fun launchSafely(
        scope: CoroutineScope,
        error: (Throwable) -> Unit,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launchCaught(error, block)
}
