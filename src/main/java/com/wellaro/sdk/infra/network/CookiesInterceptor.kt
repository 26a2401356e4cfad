package com.wellaro.sdk.infra.network

import fr0.Channel
import fr0.ReceiveChannel
import tr0.Interceptor
import tr0.Response

class CookiesInterceptor : Interceptor {
    /**
     * Conflated: only the latest Set-Cookie list is kept, so a slow reader sees the newest cookies
     * and misses earlier ones.
     */
    private val mCookiesChannel = Channel<List<String>>(Channel.CONFLATED)
    val cookiesChannel: ReceiveChannel<List<String>> = mCookiesChannel

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().build()
        val response = chain.proceed(request)

        // Get cookies from headers
        response.headers.toMultimap()["Set-Cookie"]?.let { cookies ->
            mCookiesChannel.offer(cookies)
        }

        // The response is returned unchanged.
        return response
    }
}
