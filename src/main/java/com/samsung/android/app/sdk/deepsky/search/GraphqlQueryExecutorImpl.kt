/*
 * Runs one GraphQL query through a CommandSender in two phases. A request command returns either
 * an error reply or a promise; for a promise, the code waits for a content change on the promise's
 * notify URI and then fetches the result with a response command. resolve chains these steps in a
 * CompletableFuture on the common pool. execute passes the outcome to a Callback through the
 * dispatcher, while future returns it directly. The variable is read when a request is built and
 * the dispatcher when a result arrives. Cancelling only suppresses callbacks; the query itself
 * still runs.
 */
package com.samsung.android.app.sdk.deepsky.search

import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.samsung.android.app.sdk.deepsky.contract.search.Promise
import com.samsung.android.app.sdk.deepsky.contract.search.RequestData
import com.samsung.android.app.sdk.deepsky.contract.search.ResponseData
import java.time.Instant
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class GraphqlQueryExecutorImpl(
    private val sender: CommandSender,
    private val query: String
) : GraphqlQueryExecutor {

    /**
     * Stays empty until variable() accepts a JSON string; it is copied into each request as that
     * request is built.
     */
    private var variable: String = ""

    /**
     * The default logger discards every message.
     */
    private var logger: Logger = Logger { _, _, _ -> }
    /**
     * Callbacks run on the sender's main-thread dispatcher unless dispatcher() replaces it.
     */
    private var dispatcher: Executor = sender.getMainThreadDispatcher()
    /**
     * Set by cancel and never reset, so a canceled executor also skips callbacks for any later
     * execute call.
     */
    private val canceled = AtomicBoolean(false)
    override fun cancel() {
        log(Log.DEBUG, "cancel")
        canceled.set(true)
    }

    override fun dispatcher(dispatcher: Executor): GraphqlQueryExecutor = apply { this.dispatcher = dispatcher }

    override fun execute(callback: GraphqlQueryExecutor.Callback): Cancelable {
        log(Log.DEBUG, "execute")
        resolve(
            RequestData.Builder()
                .setQuery(query)
                .setVariable(variable)
                .build()
        ).thenAccept { response ->
            log(Log.DEBUG, "execute, thenAccept: $response")
            // Checked only after the result arrives, so a canceled query still runs to completion
            // and only the callback is skipped.
            if (isCanceled()) {
                log(Log.DEBUG, "execute, isCanceled: ${isCanceled()}")
                return@thenAccept
            }
            dispatcher.execute {
                val errors = ResponseData.convertErrorList(response)
                // When any error is parsed, the call fails with the first error. With a null or
                // empty list, the raw string and that list go to onResponse instead.
                errors?.firstOrNull()?.let {
                    callback.onFailure(it)
                } ?: callback.onResponse(Response(response, errors))
            }
        }.exceptionally { e ->
            // No promise or an unreachable provider fails the future; the cause goes to onFailure.
            if (!isCanceled()) {
                // supplyAsync stages wrap thrown exceptions in CompletionException, so the cause
                // is unwrapped to give onFailure the original error, for example the
                // IllegalArgumentException for a missing promise.
                dispatcher.execute { callback.onFailure((e as? CompletionException)?.cause ?: e) }
            }
            null
        }

        // Returns this executor as the Cancelable, so cancelling it affects every pending execute
        // on this instance, because they share one flag.
        return this
    }

    override fun isCanceled() = canceled.get()

    override fun logger(logger: Logger): GraphqlQueryExecutor = apply { this.logger = logger }

    override fun variable(variable: String): GraphqlQueryExecutor {
        try {
            // Only well-formed JSON is accepted as the variable
            JSONObject(variable).let {
                this.variable = variable
            }
        } catch (e: Throwable) {
            // On invalid JSON the error is only logged, the previous variable is kept, and the
            // executor is still returned for chaining.
            log(Log.ERROR, "invalid variable", e)
        }
        return this
    }

    /**
     * Unlike execute, this ignores cancellation and the dispatcher and does not turn parsed errors
     * into a failure; errors stay in Response.errors, and exceptions surface from Future.get.
     */
    override fun future(): Future<Response> {
        return resolve(
            RequestData.Builder()
                .setQuery(query)
                .setVariable(variable)
                .build()
        ).thenApply {
            Response(it, ResponseData.convertErrorList(it))
        }
    }

    private fun commandSearch(data: RequestData): ResponseData =
        sender.run {
            ResponseData.from(
                sendCommand(
                    COMMAND_SEARCH,
                    newBundle().also { it.putAll(data.bundle) }
                ) ?: Bundle()
            )
        }

    /**
     * A null reply from sendCommand becomes an empty Bundle, so ResponseData.from always receives
     * a Bundle; the request data is copied into a fresh bundle from newBundle.
     */
    private fun requestSearch(data: RequestData): ResponseData =
        sender.run {
            ResponseData.from(
                sendCommand(
                    COMMAND_REQUEST_SEARCH,
                    newBundle().also { it.putAll(data.bundle) }
                ) ?: Bundle()
            )
        }

    private fun responseSearch(data: RequestData): ResponseData =
        sender.run {
            ResponseData.from(
                sendCommand(
                    COMMAND_RESPONSE_SEARCH,
                    newBundle().also { it.putAll(data.bundle) }
                ) ?: Bundle()
            )
        }

    /**
     * Blocks the calling thread until the promise's notify URI reports a change or one minute
     * passes. The observer runs on a temporary HandlerThread so that it can fire while this thread
     * waits.
     */
    private fun awaitResponse(promise: Promise) {
        val handlerThread = HandlerThread("GraphqlQueryExecutor-${Instant.now().toEpochMilli()}").also { it.start() }
        val latch = CountDownLatch(1)
        object: ContentObserver(Handler(handlerThread.looper)) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                latch.countDown()
                log(Log.DEBUG, "awaitResponse, onChange, promiseId: ${promise.id}")
            }
        }.let {
            sender.registerContentObserver(Uri.parse(promise.notifyUri), it)
            try {
                log(Log.DEBUG, "awaitResponse, await")
                // The boolean result is ignored, so after a timeout the code falls through and
                // fetchResponse is still attempted.
                latch.await(1, TimeUnit.MINUTES)
            } catch (e: Throwable) {
                log(Log.ERROR, "awaitResponse, onFailure", e)
            }
            // The observer is unregistered whether the wait ended by notification, timeout or
            // interruption; the thread is quit afterwards.
            sender.unregisterContentObserver(it)
        }
        handlerThread.quitSafely()
    }

    private fun resolve(data: RequestData): CompletableFuture<String> =
        CompletableFuture.supplyAsync {
            requestSearch(data)
        }.thenApply {
            // An error reply is returned as the result string rather than thrown, and execute
            // later parses its errors.
            if (it.hasError) {
                log(Log.ERROR, "resolve, hasError: ${it.response}")
                return@thenApply it.response
            }
            // Throwing completes the future exceptionally, and execute then calls onFailure.
            val promise = it.promise ?: throw IllegalArgumentException("promise is null")
            // Waiting comes before fetching so the result has been signalled as ready; after a
            // timeout, the fetch happens anyway.
            awaitResponse(promise)
            fetchResponse(promise).let { response ->
                if (response.hasError) {
                    log(Log.ERROR, "resolve, hasError: ${response.response}")
                    log(Log.ERROR, "resolve, query: ${data.query}")
                }
                response.response
            }
        }

    private fun fetchResponse(promise: Promise): ResponseData {
        log(Log.DEBUG, "fetchResponse, promiseId ${promise.id}")
        return responseSearch(RequestData.Builder().setPromise(promise.raw).build()).also {
            log(Log.DEBUG, "fetchResponse, response: ${it.response}")
        }
    }

    private fun log(priority: Int, message: String, throwable: Throwable? = null) =
        logger.log(priority, message, throwable)

    companion object {
        internal const val COMMAND_SEARCH = "command_search"
        internal const val COMMAND_REQUEST_SEARCH = "request_search"
        internal const val COMMAND_RESPONSE_SEARCH = "response_search"
    }
}
