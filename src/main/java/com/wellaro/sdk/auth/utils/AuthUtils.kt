/*
 * Builds auth request headers, cookie strings and query-string URLs, and creates and checks
 * HS256-signed JWTs. Every URL builder appends client_id, a JWT from encodeJWTToken, fixed utm
 * medium and source values, and the caller's location as utm_campaign. The login and autologin
 * variants also add a code challenge, or a state with a hashed sid and flow keys. The signing key
 * is the SHA-256 of the env secret, so decodeAndVerifyJWTToken must be given the same user id that
 * signed a token for the check to pass.
 */
package com.wellaro.sdk.auth.utils

import android.net.Uri
import com.google.android.gms.common.util.Base64Utils
import com.wellaro.sdk.auth.manager.AuthData
import com.wellaro.sdk.infra.const_.EnvField
import com.wellaro.sdk.infra.ext.logD
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.impl.DefaultJwtBuilder
import java.net.HttpCookie
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.Duration
import java.time.Instant
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

@Suppress("MagicNumber")
object AuthUtils {

    private const val CLIENT_ID = "client_id"

    /*AuthHUB*/
    internal const val CONTAINER_ID = "cid"
    /**
     * Sent as the JWT "kid" header in encodeJWTToken.
     */
    private const val keyId = "1"
    /**
     * Read once, when the object is initialized, and mixed into every signing key.
     */
    private val secret = EnvField.getJwtSecret()

    /** Query Params */
    private const val CODE_CHALLENGE = "code_challenge"

    private const val HASH_TYPE = "SHA-256"
    /**
     * SHA-256 yields 32 bytes, and 32 bytes in unpadded URL-safe Base64 take 43 characters, so the
     * copy and substring in hash keep the whole digest.
     */
    private const val NUM_BASE64_CHAR = 43
    private const val NUM_HASHED_BYTES = 32
    private const val QUERY_PARAM_FLOW_KEY = "androidSdkFlow"
    private const val QUERY_PARAM_FORWARD_KEY = "forward"
    private const val QUERY_PARAM_SID = "sid"
    private const val QUERY_PARAM_STATE = "state_key"

    internal const val QUERY_PARAM_UTM_CAMPAIGN_KEY = "utm_campaign"
    internal const val QUERY_PARAM_UTM_MEDIUM_KEY = "utm_medium"
    internal const val QUERY_PARAM_UTM_MEDIUM_VALUE = "internal"

    internal const val QUERY_PARAM_UTM_SOURCE_KEY = "utm_source"

    internal const val QUERY_PARAM_UTM_SOURCE_VALUE = "samsung"

    /**
     * Always returns a map.
     */
    @JvmStatic
    @JvmOverloads
    fun populateCommonHeaderProperties(
        authData: AuthData?,
        userId: String,
        versionName: String,
        originURL: String = AuthConstants.originURL
    ): Map<String, String?> {
        // Origin, X-Client-Type and X-Client-Version are always set. For example, an empty userId
        // with null authData gives exactly those three headers.
        val headers: MutableMap<String, String?> = HashMap()
        headers["Origin"] = originURL
        headers["X-Client-Type"] = AuthConstants.APP_NAME
        headers["X-Client-Version"] = versionName
        // An empty userId leaves X-Container-Id out instead of sending a blank value.
        if (userId.isNotEmpty()) {
            headers["X-Container-Id"] = userId
        }
        if (authData != null) {
            headers["Cookie"] = populateCookieWithAuthData(authData)
        }
        // An empty csrf is also skipped inside the cookie builder, so it is left out of both the
        // cookie and this header.
        if (authData != null && !authData.csrf.isNullOrEmpty()) {
            headers["X-CSRF-Token"] = authData.csrf
        }
        return headers
    }

    /* HS256 signing key; a positive numeric user id is prepended to the secret before hashing */
    private fun generateSecretKey(userId: String): SecretKey {
        // For example, "42" yields "42" + secret, while "0", "-5", "abc" or an id beyond Int range
        // all use the bare secret.
        val finalSecret = if (userId.toIntOrNull()?.let { it > 0 } == true) userId + secret else secret
        val hashedKey = sha256(finalSecret)
        return SecretKeySpec(hashedKey, SignatureAlgorithm.HS256.jcaName)
    }

    @JvmStatic
    fun hash(value: String): String? {
        // Returns null only when SHA-256 is unavailable. Otherwise the result is the unpadded
        // URL-safe Base64 of the digest, always 43 characters.
        return try {
            val digest = MessageDigest.getInstance(HASH_TYPE)
            digest.update(value.toByteArray(StandardCharsets.UTF_8))
            val hashedBytes = digest.digest()
            val truncateHashedBytes = Arrays.copyOfRange(hashedBytes, 0, NUM_HASHED_BYTES)
            Base64Utils.encodeUrlSafeNoPadding(truncateHashedBytes).substring(0, NUM_BASE64_CHAR)
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }

    private fun populateCookieWithAuthData(authData: AuthData): String {
        // Version 0 makes HttpCookie.toString give the plain name=value form. Parts are joined
        // with ";" and no space, with grauth first: grauth "g", csrf "" and tdi "t" give
        // grauth=g;tdi=t.
        var cookie = HttpCookie("grauth", authData.grauth).apply { version = 0 }.toString()
        if (authData.csrf.isNotEmpty()) {
            cookie += ";" + HttpCookie("csrf-token", authData.csrf).apply { version = 0 }
        }
        if (authData.tdi.isNotEmpty()) {
            cookie += ";" + HttpCookie("tdi", authData.tdi).apply { version = 0 }
        }
        return cookie
    }

    private fun sha256(password: String): ByteArray? {
        val digest: MessageDigest
        var hash: ByteArray? = null
        try {
            digest = MessageDigest.getInstance(HASH_TYPE)
            hash = digest.digest(password.toByteArray(StandardCharsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
        }
        return hash
    }

    /**
     * True only when the signature matches the key derived from this userId, the parser accepts
     * the token's time claims, and the subject equals userId. Any parse or validation exception
     * yields false.
     */
    fun decodeAndVerifyJWTToken(jwtToken: String, userId: String): Boolean {
        val secretKey = generateSecretKey(userId)
        val parser = Jwts.parserBuilder()
            .setSigningKey(secretKey)
            .build()
        try {
            val claims = parser.parseClaimsJws(jwtToken).body
            return claims.subject == userId
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * The subject is userId and the cid claim is containerId. nbf lies 5 minutes before now, so a
     * verifier whose clock runs up to 5 minutes behind still accepts the token, and exp lies 2
     * hours after now. The userId is written to the debug log.
     */
    internal fun encodeJWTToken(userId: String, containerId: String): String {
        logD("Encoding JWT token with userId: $userId")
        val instant = Instant.now()
        return DefaultJwtBuilder()
            .setHeaderParam("ver", "V1")
            .setHeaderParam("kid", keyId)
            .claim(CONTAINER_ID, containerId)
            .setSubject(userId)
            .setIssuedAt(Date.from(instant))
            .setNotBefore(Date.from(instant.minus(Duration.ofMinutes(5))))
            .setExpiration(Date.from(instant.plus(Duration.ofHours(2))))
            .signWith(generateSecretKey(userId), SignatureAlgorithm.HS256)
            .compact()
    }

    /**
     * The JWT goes under a parameter named by APP_NAME, the same string that is sent as client_id.
     */
    fun getAccountHubURL(url: String, userId: String, containerId: String, location: String): Uri {
        return Uri.parse(url).buildUpon()
            .appendQueryParameter(CLIENT_ID, AuthConstants.APP_NAME)
            .appendQueryParameter(
                AuthConstants.APP_NAME, encodeJWTToken(userId, containerId)
            )
            .appendQueryParameter(QUERY_PARAM_UTM_MEDIUM_KEY, QUERY_PARAM_UTM_MEDIUM_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_SOURCE_KEY, QUERY_PARAM_UTM_SOURCE_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_CAMPAIGN_KEY, location)
            .build()
    }

    fun getAutoLoginURL(
        url: String,
        state: String,
        userId: String,
        containerId: String,
        autologinFlows: AutologinFlows,
        location: String
    ): Uri {
        // sid is the hash of userId followed by state, so userId "7" with state "abc" hashes
        // "7abc". forward carries the chosen autologin flow value.
        return Uri.parse(url).buildUpon()
            .appendQueryParameter(CLIENT_ID, AuthConstants.APP_NAME)
            .appendQueryParameter(QUERY_PARAM_STATE, state)
            .appendQueryParameter(QUERY_PARAM_SID, hash(userId + state))
            .appendQueryParameter(QUERY_PARAM_FLOW_KEY, WebFlows.AUTOLOGIN.value)
            .appendQueryParameter(
                AuthConstants.APP_NAME,
                encodeJWTToken(userId, containerId)
            )
            .appendQueryParameter(QUERY_PARAM_FORWARD_KEY, autologinFlows.value)
            .appendQueryParameter(QUERY_PARAM_UTM_MEDIUM_KEY, QUERY_PARAM_UTM_MEDIUM_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_SOURCE_KEY, QUERY_PARAM_UTM_SOURCE_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_CAMPAIGN_KEY, location)
            .build()
    }

    fun getLoginURL(
        goToFreeTrial: Boolean,
        url: String,
        challenge: String,
        userId: String,
        containerId: String,
        location: String
    ): Uri {
        // goToFreeTrial selects the welcome flow, and otherwise welcomeNoUpsell is used. The
        // challenge is passed through unchanged as code_challenge.
        return Uri.parse(url).buildUpon()
            .appendQueryParameter(CLIENT_ID, AuthConstants.APP_NAME)
            .appendQueryParameter(CODE_CHALLENGE, challenge)
            .appendQueryParameter(AuthConstants.APP_NAME, encodeJWTToken(userId, containerId))
            .appendQueryParameter(
                QUERY_PARAM_FLOW_KEY,
                (if (goToFreeTrial) WebFlows.WELCOME else WebFlows.WELCOMENOUPSELL).value
            )
            .appendQueryParameter(QUERY_PARAM_UTM_MEDIUM_KEY, QUERY_PARAM_UTM_MEDIUM_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_SOURCE_KEY, QUERY_PARAM_UTM_SOURCE_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_CAMPAIGN_KEY, location)
            .build()
    }

    /**
     * Unlike the login variants, this URL carries no flow, state or challenge parameter.
     */
    fun getPremiumFlowURL(url: String, userId: String, containerId: String, location: String): Uri {
        return Uri.parse(url).buildUpon()
            .appendQueryParameter(CLIENT_ID, AuthConstants.APP_NAME)
            .appendQueryParameter(AuthConstants.APP_NAME, encodeJWTToken(userId, containerId))
            .appendQueryParameter(QUERY_PARAM_UTM_MEDIUM_KEY, QUERY_PARAM_UTM_MEDIUM_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_SOURCE_KEY, QUERY_PARAM_UTM_SOURCE_VALUE)
            .appendQueryParameter(QUERY_PARAM_UTM_CAMPAIGN_KEY, location)
            .build()
    }

    /**
     * value is the exact string sent in the androidSdkFlow query parameter.
     */
    enum class WebFlows(val value: String) {

        WELCOME("welcome"),
        WELCOMENOUPSELL("welcomeNoUpsell"),
        AUTOLOGIN("autologin")
    }
}
