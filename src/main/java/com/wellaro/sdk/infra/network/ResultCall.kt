/*
 * Wraps a Retrofit call so that every outcome reaches the caller's callback as a successful
 * Response holding an ApiResult, never through onFailure. HTTP responses are sorted by status code
 * and transport errors by exception type. Each case is logged at debug level with its method and
 * URL.
 */
package com.wellaro.sdk.infra.network

import com.wellaro.sdk.infra.ext.logD
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

class ResultCall<T>(
    proxy: Call<T>
) : CallDelegate<T, ApiResult<T>>(proxy) {

    override fun enqueueImpl(callback: Callback<ApiResult<T>>) {
        proxy.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val statusCode = response.code()
                val url = call.request().url
                val method = call.request().method

                // Any 2xx status, such as 204, becomes Success, while 300 falls to Failure. The
                // unchecked cast does not reject a null body, so Success can carry null.
                val result = when (statusCode) {
                    in 200 until 300 -> {
                        logD("$method $url: success")
                        @Suppress("UNCHECKED_CAST")
                        ApiResult.Success(response.body() as T)
                    }
                    else -> {
                        // The error body can be consumed only once
                        val message = response.errorBody()?.string()
                        logD("$method $url error (${response.code()}) -> $message")
                        ApiResult.Failure(statusCode, message = message)
                    }
                }

                // Wrapping the result in Response.success keeps the outer callback on its success
                // path, so callers branch on ApiResult instead.
                callback.onResponse(
                    this@ResultCall,
                    Response.success(result)
                )
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                val url = call.request().url
                val method = call.request().method

                // SocketTimeoutException is itself an IOException, so it must be tested first;
                // swapping these branches would report timeouts as NetworkError. Any other
                // throwable becomes a Failure with a null status.
                val result = when (t) {
                    is SocketTimeoutException -> {
                        ApiResult.Timeout
                    }
                    is IOException -> ApiResult.NetworkError
                    else -> ApiResult.Failure(statusCode = null, t.message)
                }
                logD("$method $url failed -> ${result::class.java.simpleName}")

                callback.onResponse(
                    this@ResultCall,
                    Response.success(result)
                )
            }
        })
    }

    /**
     * The proxy is cloned too, so the copy can be enqueued independently of the original.
     */
    override fun cloneImpl() = ResultCall(proxy.clone())

    override fun timeout(): Timeout = proxy.timeout()
}
