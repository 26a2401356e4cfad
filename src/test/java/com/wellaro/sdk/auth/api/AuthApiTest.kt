/*
 * Tests AuthApi against a loopback HTTP server on a free port. The server records each request
 * body and answers with an empty 200. The API is built only after the server-URL system property
 * points at that port, and tearDown clears the property and stops the server.
 */
package com.wellaro.sdk.auth.api

import com.sun.net.httpserver.HttpServer
import com.wellaro.sdk.auth.model.body.AddUserToGroupBody
import com.wellaro.sdk.auth.model.body.ResetPasswordBody
import com.wellaro.sdk.infra.const_.EnvField
import com.wellaro.sdk.infra.network.ApiBuilder
import com.wellaro.sdk.infra.network.ApiResult
import com.wellaro.sdk.infra.network.CookiesInterceptor
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthApiTest {
    /** The request bodies the server got; it answers each request with an empty 200. */
    private val bodies = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            bodies.add(exchange.requestBody.readBytes().decodeToString())
            // A length of -1 sends a 200 with no body at all.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    /**
     * setProperty returns the previous value, which `let` drops. The chain only makes the property
     * exist before AuthApi.build runs.
     */
    private val api = System.setProperty(EnvField.SERVER_URL_SETTING, "http://127.0.0.1:" + server.address.port)
        .let { AuthApi.build(CookiesInterceptor()) }

    @After
    fun tearDown() {
        System.clearProperty(EnvField.SERVER_URL_SETTING)
        server.stop(0)
    }

    @Test
    fun anEmptyAnswerIsNull() = runBlocking {
        // A 200 with no body comes back as Success holding null.
        assertEquals(ApiResult.Success(null), api.addUserToGroup(emptyMap(), AddUserToGroupBody("beta")))
    }

    @Test
    fun aPreassembledBodyIsSentAsItIs() = runBlocking {
        api.resetPassword(emptyMap(), ResetPasswordBody("a@b.c").body)
        assertEquals("email=a@b.c", bodies.single())
    }

    @Test
    fun theGroupGoesUnderItsOwnKey() {
        // Serialized with the shared Moshi instance, the body puts its group under the "group"
        // key.
        assertEquals("""{"group":"beta"}""", ApiBuilder.moshi.adapter(AddUserToGroupBody::class.java).toJson(AddUserToGroupBody("beta")))
    }
}
