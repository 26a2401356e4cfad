/*
 * OkHttp interceptor that forwards each request unchanged and publishes the Set-Cookie values of
 * responses carrying them. Readers of cookiesChannel or refreshTokenCookies receive these values.
 */
package com.wellaro.sdk.infra.network

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import okhttp3.Interceptor
import okhttp3.Response

class CookiesInterceptor : Interceptor {
    /**
     * CONFLATED keeps only the newest list. trySend never blocks the network thread, and an unread
     * list is replaced by the next one.
     */
    private val mCookiesChannel = Channel<List<String>>(Channel.CONFLATED)
    val cookiesChannel: ReceiveChannel<List<String>> = mCookiesChannel

    /** Waits for the Set-Cookie list of the next response that has one. */
    suspend fun refreshTokenCookies(): List<String> = mCookiesChannel.receive()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().build()
        val response = chain.proceed(request)

        // Get cookies from headers
        response.headers.toMultimap()["Set-Cookie"]?.let { cookies ->
            mCookiesChannel.trySend(cookies)
        }

        return response
    }
}
