/*
 * Checks that an interface built by ApiBuilder with the CookiesInterceptor turns an empty 200 into
 * Success(null). The call goes to a loopback server on a free port that answers every request with
 * no body.
 */
package com.wellaro.sdk.infra.network

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.POST

@RunWith(RobolectricTestRunner::class)
class ApiBuilderTest {
    interface Endpoint {
        /**
         * A relative path, resolved against the base URL passed to ApiBuilder.build, which ends in
         * a slash.
         */
        @POST("call")
        suspend fun call(): ApiResult<Any?>
    }

    /** Answers each request with an empty 200. */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun anEmptyAnswerIsNullWithTheCookiesInterceptor() = runBlocking {
        val endpoint = ApiBuilder.build<Endpoint>("http://127.0.0.1:${server.address.port}/", CookiesInterceptor())
        // ApiBuilder must map the missing body to Success holding null.
        assertEquals(ApiResult.Success(null), endpoint.call())
    }
}
