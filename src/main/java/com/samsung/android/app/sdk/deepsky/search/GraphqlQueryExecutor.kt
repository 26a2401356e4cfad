/*
 * Chainable contract for running one query. The dispatcher, logger and variable setters return the
 * executor for chaining. A run then goes through execute, which reports to a Callback, or through
 * future, which returns a Future. Factory creates executors from query strings.
 */
package com.samsung.android.app.sdk.deepsky.search

import java.util.concurrent.Executor
import java.util.concurrent.Future

interface GraphqlQueryExecutor : Cancelable {

    fun dispatcher(dispatcher: Executor): GraphqlQueryExecutor

    fun execute(callback: Callback): Cancelable

    fun future(): Future<Response>

    fun logger(logger: Logger): GraphqlQueryExecutor

    fun variable(variable: String): GraphqlQueryExecutor

    interface Callback {

        fun onResponse(response: Response)

        fun onFailure(e: Throwable)
    }

    interface Factory {

        fun query(query: String): GraphqlQueryExecutor
    }
}
