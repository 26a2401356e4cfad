/*
 * Caches the interface's single-thread dispatchers by thread name, so callers asking for the same
 * name share one thread; after reset, the next request for a name builds a new executor.
 */
package com.wellaro.sdk.infra.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher

object DefaultDispatcherProvider : DispatcherProvider {
    private val singleThreads = mutableMapOf<String, CoroutineDispatcher>()

    // Closes every cached executor-backed dispatcher and forgets them
    override fun reset() {
        singleThreads.values.forEach { (it as? ExecutorCoroutineDispatcher)?.close() }
        singleThreads.clear()
    }

    /**
     * getOrPut only calls super on a name's first request.
     */
    override fun singleThread(threadName: String): CoroutineDispatcher =
        singleThreads.getOrPut(threadName) { super.singleThread(threadName) }
}
