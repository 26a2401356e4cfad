// Stand-in for the writing-assistant SDK's servers (auth, DAPI properties, remote config, web
// flows and their account and upgrade pages): one HTTP server on 127.0.0.1 that the SDK's EnvField
// setting points at. It keeps the accounts it creates and the login codes it issues; no account is
// premium unless setPremium asks (nothing can be bought on the upgrade page).
package com.wellaro.sdk.standin

import com.wellaro.sdk.auth.utils.AutologinFlows
import com.wellaro.sdk.infra.const_.EnvField
import com.wellaro.sdk.login.WebFlowURL
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.net.InetAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.spec.SecretKeySpec
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

class WellaroServerStandIn(
    /** Where the web flows send the browser back to the app. */
    private val appRedirectScheme: String = "wellarosdk",
) {
    class Account(val id: Long, var anonymous: Boolean, var premium: Boolean = false, var dialect: String? = null)

    private class IssuedCode(val challenge: String, val account: Account)

    /** A request as the handlers read it, and the answer they give. */
    private class Request(val method: String, val uri: URI, val headers: Map<String, String>, val body: String) {
        fun query(name: String): String? = uri.rawQuery?.split("&")?.map { it.split("=", limit = 2) }
            ?.firstOrNull { it[0] == name }?.getOrNull(1)?.let { java.net.URLDecoder.decode(it, "UTF-8") }
    }

    private class Response(val code: Int, val body: String, val headers: MutableList<Pair<String, String>> = mutableListOf()) {
        fun addHeader(name: String, value: String) = apply { headers.add(name to value) }
    }

    private lateinit var server: HttpServer
    private val nextId = AtomicLong(1000)
    private val accounts = ConcurrentHashMap<Long, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()
    private val codes = ConcurrentHashMap<String, IssuedCode>()
    /** Autologin pages waiting for the app's code, by state: the page's code verifier and where it goes next. */
    private val autologins = ConcurrentHashMap<String, Pair<String, String>>()

    /** The remote config the server hands out (the SDK's keys). */
    val config = JSONObject()
        .put("dimmer", 100)
        .put("wordCount", 3)
        .put("restrictAnonymousUsersLevel", 1)
        .put("inactiveUserThresholdInHours", 48)
        .put("version", "1.3.4")

    val url: String get() = "http://127.0.0.1:" + server.address.port

    fun start(): WellaroServerStandIn {
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
        System.setProperty(EnvField.SERVER_URL_SETTING, url)
        return this
    }

    fun shutdown() {
        System.clearProperty(EnvField.SERVER_URL_SETTING)
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val request = Request(
            exchange.requestMethod, exchange.requestURI,
            exchange.requestHeaders.mapValues { it.value.joinToString(";") },
            exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        )
        val response = handle(request)
        response.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        val bytes = response.body.toByteArray()
        exchange.sendResponseHeaders(response.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun account(id: Long): Account? = accounts[id]

    fun setPremium(id: Long, premium: Boolean) {
        accounts[id]?.premium = premium
    }

    private fun handle(request: Request): Response {
        val path = request.uri.rawPath
        return when {
            path == "/auth/v3/user/oranonymous" && request.method == "POST" -> login(newAccount(anonymous = true))
            path == "/auth/v3/user/oranonymous" || path == "/auth/v3/user" ->
                session(request)?.let { login(it) } ?: error(401, "not logged in")
            path == "/auth/v3/logout" -> {
                cookie(request, "grauth")?.let { sessions.remove(it) }
                json(JSONObject())
            }
            path == "/auth/v3/api/unified-login/code/exchange" -> exchange(JSONObject(request.body))
            path == "/auth/v3/api/unified-login/code/generate" -> {
                val account = session(request) ?: return error(401, "not logged in")
                val code = UUID.randomUUID().toString()
                codes[code] = IssuedCode(JSONObject(request.body).optString("code_challenge"), account)
                json(JSONObject().put("redirect_uri", "$url/web/autologin?code=$code"))
            }
            path == "/api/props/v2" && request.method == "POST" -> {
                val dialect = JSONObject(request.body).optString("dialectStrong")
                session(request)?.dialect = dialect
                json(JSONObject())
            }
            path == "/api/props/v2" -> json(JSONObject().put("dialectStrong", session(request)?.dialect ?: JSONObject.NULL))
            path == "/api/mimic" -> json(JSONObject().put("groups", JSONArray()))
            path.startsWith("/sdk-config/") && path.endsWith("/config.json") -> json(config)
            path == "/web/login" && request.query("androidSdkFlow") == "autologin" -> webAutologin(request)
            path == "/web/login" -> webLogin(request)
            path == "/web/autologin" -> webAutologinCode(request)
            path == URI(WebFlowURL.upgradeURL).path -> webPage(request, "$appRedirectScheme://upgrade-flow-completed", "Done")
            path == URI(WebFlowURL.accountURL).path -> webPage(request, "$url/web/logout?user=" + request.query("user"), "Sign out")
            path == "/web/logout" -> webLogout(request)
            else -> error(404, "no such endpoint: $path")
        }
    }

    private fun newAccount(anonymous: Boolean): Account =
        Account(nextId.incrementAndGet(), anonymous).also { accounts[it.id] = it }

    private fun session(request: Request): Account? = cookie(request, "grauth")?.let { sessions[it] }

    private fun cookie(request: Request, name: String): String? =
        request.headers["Cookie"]?.split(";")?.map { it.trim().split("=", limit = 2) }
            ?.firstOrNull { it.size == 2 && it[0] == name }?.get(1)?.trim('"')

    private fun userJson(account: Account) = JSONObject()
        .put("id", account.id)
        .put("type", if (account.premium) "premium" else "free")
        .put("firstName", "")
        .put("name", "")
        .put("email", if (account.anonymous) "" else "user${account.id}@localhost")
        .put("anonymous", account.anonymous)
        .put("isTest", false)

    /** Opens a session for the account: its user and the session cookies. */
    private fun login(account: Account, body: JSONObject = userJson(account)): Response {
        val grauth = UUID.randomUUID().toString()
        sessions[grauth] = account
        return json(body)
            .addHeader("Set-Cookie", "grauth=$grauth; Path=/")
            .addHeader("Set-Cookie", "csrf-token=${UUID.randomUUID()}; Path=/")
            .addHeader("Set-Cookie", "tdi=${account.id}; Path=/")
    }

    /** The browser's visit to the login page: the user signs in and is sent back with a code. */
    private fun webLogin(request: Request): Response {
        val challenge = request.query("code_challenge")
            ?: return error(400, "code_challenge missing")
        val code = UUID.randomUUID().toString()
        codes[code] = IssuedCode(challenge, newAccount(anonymous = false))
        return Response(302, "").addHeader(
            "Location", "$appRedirectScheme://oauth?code=$code&code_challenge=" + URLEncoder.encode(challenge, "UTF-8")
        )
    }

    /** The autologin page: sends the browser to the app, which asks the server for a code for its account. */
    private fun webAutologin(request: Request): Response {
        val stateKey = request.query("state_key") ?: return error(400, "state_key missing")
        val page = when (request.query("forward")) {
            AutologinFlows.SAMSUNG_UPGRADE.value -> WebFlowURL.upgradeURL
            AutologinFlows.HUB.value -> WebFlowURL.accountURL
            else -> return error(400, "unknown forward")
        }
        val verifier = UUID.randomUUID().toString()
        val state = UUID.randomUUID().toString()
        autologins[state] = verifier to page
        return Response(302, "").addHeader(
            "Location", "$appRedirectScheme://oauth/autologin?client_id=" + URLEncoder.encode(request.query("client_id") ?: "", "UTF-8") +
                "&code_challenge=" + s256(verifier) + "&state_key=" + URLEncoder.encode(stateKey, "UTF-8") + "&state=$state"
        )
    }

    /** The app's code reaches the autologin page: checked against the page's verifier, then on to the page it was opened for. */
    private fun webAutologinCode(request: Request): Response {
        val (verifier, page) = autologins.remove(request.query("state")) ?: return error(400, "unknown state")
        val issued = codes.remove(request.query("code")) ?: return error(400, "invalid code")
        if (s256(verifier) != issued.challenge) return error(400, "code verifier mismatch")
        return Response(302, "").addHeader("Location", "$page?user=${issued.account.id}")
    }

    /** An account's page: its plan and the page's one link. */
    private fun webPage(request: Request, link: String, label: String): Response {
        val account = request.query("user")?.toLongOrNull()?.let { accounts[it] } ?: return error(404, "no such account")
        val plan = if (account.premium) "premium" else "free"
        return Response(200, "<html><body><p>Account ${account.id}: $plan</p><a href=\"$link\">$label</a></body></html>")
            .addHeader("Content-Type", "text/html")
    }

    /** The browser's visit to the account page's sign-out: back to the app with a signed token. */
    private fun webLogout(request: Request): Response {
        val userId = request.query("user") ?: return error(400, "user missing")
        return Response(302, "")
            .addHeader("Location", "$appRedirectScheme://logout?androidSDK=" + signedToken(userId))
    }

    private fun exchange(body: JSONObject): Response {
        val issued = codes.remove(body.optString("code")) ?: return error(400, "invalid code")
        if (s256(body.optString("code_verifier")) != issued.challenge) return error(400, "code verifier mismatch")
        return login(issued.account, JSONObject().put("user", userJson(issued.account)).put("action", "login"))
    }

    private fun s256(value: String): String = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(value.toByteArray()))

    /** A token for the user, signed with the shared secret as the SDK checks it. */
    private fun signedToken(userId: String): String {
        val secret = EnvField.getJwtSecret()
        val keyText = if ((userId.toIntOrNull() ?: 0) > 0) userId + secret else secret
        val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyText.toByteArray()), "HmacSHA256")
        val now = System.currentTimeMillis()
        return Jwts.builder().setSubject(userId).setIssuedAt(Date(now))
            .setExpiration(Date(now + 60 * 60 * 1000L)).signWith(key, SignatureAlgorithm.HS256).compact()
    }

    private fun json(body: JSONObject, code: Int = 200) = Response(code, body.toString()).addHeader("Content-Type", "application/json")

    private fun error(code: Int, message: String) = json(JSONObject().put("error", message), code)
}
