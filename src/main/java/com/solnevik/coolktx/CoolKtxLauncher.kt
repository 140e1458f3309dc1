package com.solnevik.coolktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The same launchers as an object, for callers that name the scope as an argument. */
object CoolKtxLauncher {
    fun launch(
        scope: CoroutineScope,
        error: (Throwable) -> Unit,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launchCaught(error, block)

    fun safeLaunch(
        scope: CoroutineScope,
        error: (Throwable) -> Unit,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launchCaught(error, block)
}
