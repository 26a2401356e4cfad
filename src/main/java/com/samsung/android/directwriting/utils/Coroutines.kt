package com.samsung.android.directwriting.utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Runs a chain of steps on a background coroutine, each step taking the previous one's result.
 */
object Coroutines {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun builder(): Chain<Unit> = Chain(emptyList())

    class Chain<T> internal constructor(private val steps: List<(Any?) -> Any?>) {
        @Suppress("UNCHECKED_CAST")
        fun <R> andThen(step: (T) -> R): Chain<R> = Chain(steps + { value: Any? -> step(value as T) })

        fun <R> execute(step: (T) -> R): Chain<R> = andThen(step)

        /** Starts the chain; the outcome goes nowhere. */
        fun start(): Job = subscribe({}, {}, {})

        /** Starts the chain and reports its end: done, cancelled, or failed with the error. */
        fun subscribe(onSuccess: () -> Unit, onCancel: () -> Unit, onError: (Throwable) -> Unit): Job =
            scope.launch {
                try {
                    var value: Any? = Unit
                    for (step in steps) {
                        ensureActive()
                        value = step(value)
                    }
                    onSuccess()
                } catch (e: CancellationException) {
                    onCancel()
                } catch (e: Exception) {
                    onError(e)
                }
            }
    }
}
