package com.wellaro.sdk.infra.const_

import com.wellaro.sdk.infra.utils.TimeProvider

/**
 * The SDK's endpoints, all under one server URL read from the system property
 * [SERVER_URL_SETTING] (the checking server's WebSocket may have its own, [CAPI_URL_SETTING]); the JWT
 * secret comes from [JWT_SECRET_SETTING].
 */
object EnvField {
    const val SERVER_URL_SETTING = "wellaro.server.url"
    const val JWT_SECRET_SETTING = "wellaro.jwt.secret"
    const val CAPI_URL_SETTING = "wellaro.capi.url"

    private fun server(): String =
        System.getProperty(SERVER_URL_SETTING, "http://127.0.0.1:8080").trimEnd('/')

    @JvmStatic
    fun getAuthBaseUrl(): String = server() + "/auth/"

    @JvmStatic
    fun getDapiBaseUrl(): String = server() + "/dapi/"

    @JvmStatic
    fun getCapiWebSocketUrl(): String =
        System.getProperty(CAPI_URL_SETTING) ?: (server().replaceFirst("http", "ws") + "/capi")

    @JvmStatic
    fun getRemoteConfigUrl(): String = server() + "/"

    /** How long a fetched remote config stays fresh, in milliseconds. */
    @JvmStatic
    fun getRemoteConfigThreshold(timeProvider: TimeProvider): Long = timeProvider.oneHourInMillis()

    @JvmStatic
    fun getOriginUrl(): String = server()

    @JvmStatic
    fun getJwtSecret(): String = System.getProperty(JWT_SECRET_SETTING, "")

    @JvmStatic
    fun getWebFlowAccountUrl(): String = server() + "/web/account"

    @JvmStatic
    fun getWebFlowRedirectUrl(): String = server() + "/web/login"

    @JvmStatic
    fun getWebFlowWellaroUrl(): String = server() + "/web"
}
