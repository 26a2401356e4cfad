/*
 * Supplies coroutine dispatchers through overridable defaults: the standard kotlinx pools, plus a
 * new single-thread executor on every singleThread call.
 */
package com.wellaro.sdk.infra.coroutines

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

import com.google.common.util.concurrent.ThreadFactoryBuilder

interface DispatcherProvider {
    fun main(): CoroutineDispatcher = Dispatchers.Main

    fun default(): CoroutineDispatcher = Dispatchers.Default

    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined

    /**
     * ThreadFactoryBuilder treats threadName as a format string, filling a %d with the thread
     * count.
     */
    fun singleThread(threadName: String): CoroutineDispatcher =
        Executors.newSingleThreadExecutor(
            ThreadFactoryBuilder().setNameFormat(threadName).build()
        ).asCoroutineDispatcher()

    /**
     * No-op here because this default keeps no executors to close.
     */
    fun reset() {
        // do nothing
    }
}
