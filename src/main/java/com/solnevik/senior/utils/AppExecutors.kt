package com.solnevik.senior.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Shared executors for work that must leave the main thread. */
object AppExecutors {

    /** Background work such as the ad config refresh. */
    @JvmField
    val background: Executor = Executors.newFixedThreadPool(2)
}
