/*
 * Base for Retrofit calls that wrap another call under a different result type. Cancellation,
 * state and request queries go straight to the proxy, while subclasses supply enqueue, clone and
 * timeout.
 */
package com.wellaro.sdk.infra.network

import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okhttp3.Request

/**
 * Delegation for retrofit Call
 */
abstract class CallDelegate<TIn, TOut>(
    val proxy: Call<TIn>
): Call<TOut> {
    final override fun enqueue(callback: Callback<TOut>) = enqueueImpl(callback)
    abstract override fun timeout(): Timeout
    abstract fun enqueueImpl(callback: Callback<TOut>)
    abstract fun cloneImpl(): Call<TOut>

    final override fun clone() = cloneImpl()
    override fun isCanceled() = proxy.isCanceled
    override fun isExecuted() = proxy.isExecuted

    override fun cancel() {
        proxy.cancel()
    }

    override fun request(): Request = proxy.request()

    /**
     * Only asynchronous enqueue is supported; synchronous execution throws.
     */
    override fun execute(): Response<TOut> = throw NotImplementedError()
}
