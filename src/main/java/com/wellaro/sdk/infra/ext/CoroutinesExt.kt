/*
 * Helpers that start, block on or switch coroutines and collect flows. Where the scope or context
 * is nullable, a null one means the block never runs and the helper returns null or nothing.
 * Lifecycle observation hands the flow and collector to FlowObserver.
 */
package com.wellaro.sdk.infra.ext

import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

@Suppress("NOTHING_TO_INLINE")
inline fun <T> Flow<T>.launchInOrNull(scope: CoroutineScope?): Job? = scope?.launch {
    collect()
}

@Suppress("NOTHING_TO_INLINE")
inline fun <T> Flow<T>.observeInLifecycle(lifecycleOwner: LifecycleOwner): FlowObserver<T> =

    observeOnLifecycle(lifecycleOwner) {}

inline fun <T> Flow<T>.observeOnLifecycle(lifecycleOwner: LifecycleOwner,
                                          noinline collector: suspend (T) -> Unit): FlowObserver<T> =

    FlowObserver(lifecycleOwner, this, collector)

/**
 * Launches [block] in [context] when both the scope and the context are present,
 * otherwise falls back to the scope's own context.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun CoroutineScope?.launchSafe(
    context: CoroutineContext? = null,
    crossinline block: suspend CoroutineScope.() -> Unit
) {

    var job: Job? = null

    if (this != null && context != null) {
        job = launch(context) { block() }
    }

    // job is still null if either the scope or the context was null; with a null scope the safe
    // call skips the block entirely.
    if (job == null) {
        this?.launch { block() }
    }
}

inline fun <T> runBlockingOrNull(
    context: CoroutineContext?,
    crossinline block: suspend CoroutineScope.() -> T
): T? = context?.let {
    // This blocks the calling thread until block finishes.
    runBlocking(context) { block() }
}

inline fun <T> CoroutineScope.runBlockingOrNull(
    crossinline block: suspend CoroutineScope.() -> T
): T = runBlocking(coroutineContext) { block() }

suspend inline fun <T> withContextOrNull(
    context: CoroutineContext?,
    crossinline block: suspend CoroutineScope.() -> T
): T? = context?.let {
    // A null context yields null without invoking block.
    withContext(context) { block() }
}
