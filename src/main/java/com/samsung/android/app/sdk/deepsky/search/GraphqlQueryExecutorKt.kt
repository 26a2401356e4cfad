/*
 * Adapts execute to two lambdas. executeBy wraps them in an anonymous Callback, which is why they
 * are crossinline, so results and failures reach them through the executor's dispatcher.
 */
@file:JvmName("GraphqlQueryExecutorKt")

package com.samsung.android.app.sdk.deepsky.search

internal inline fun GraphqlQueryExecutor.executeBy(
    crossinline onResponse: (Response) -> Unit,
    crossinline onFailure: (Throwable) -> Unit
): Cancelable {
    return this.execute(object : GraphqlQueryExecutor.Callback {
        override fun onResponse(response: Response) {
            onResponse(response)
        }
        
        override fun onFailure(e: Throwable) {
            onFailure(e)
        }
    })
}
