package com.solnevik.coolktx

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch as coLaunch

/*
 * Coroutine launchers. Each runs its block on Dispatchers.IO; an exception thrown by the block
 * (cancellation aside) is handed to the error callback on the main thread.
 */

internal fun CoroutineScope.launchCaught(
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = coLaunch(Dispatchers.IO) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        withContext(Dispatchers.Main) { error(e) }
    }
}

fun CoroutineScope.launch(
    error: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job = launchCaught(error, block)

@JvmName("launchIn")
fun launch(
    scope: CoroutineScope,
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launchCaught(error, block)

fun CoroutineScope.launchIO(
    error: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job = launchCaught(error, block)

fun CoroutineScope.launchCatching(
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = launchCaught(error, block)

@JvmName("launchCatchingIn")
fun launchCatching(
    scope: CoroutineScope,
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launchCaught(error, block)

fun CoroutineScope.launchTryCatch(
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = launchCaught(error, block)

fun CoroutineScope.safeLaunch(
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = launchCaught(error, block)

fun launchWithError(
    scope: CoroutineScope,
    error: (Throwable) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launchCaught(error, block)

/**
 * Waits until the lifecycle is at least CREATED (suspending again while it is below), then runs
 * the block on IO; error is called on the main thread.
 */
@Suppress("DEPRECATION")
fun LifecycleCoroutineScope.launchIOWhenCreated(
    error: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job = launchWhenCreated {
    try {
        withContext(Dispatchers.IO) { block() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        error(e)
    }
}
