/*
 * Carries an authorization code, its code verifier and a client id, which Moshi writes under
 * snake_case keys.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class ExchangeTokenBody(
    @Json(name = "code")
    val code: String,

    @Json(name = "code_verifier")
    val codeVerifier: String,

    @Json(name = "client_id")
    val clientId: String
)
