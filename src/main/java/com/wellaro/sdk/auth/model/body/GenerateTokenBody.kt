/*
 * Moshi-mapped body carrying a code challenge and a client id.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class GenerateTokenBody(
    @Json(name = "code_challenge")
    val codeChallenge: String,
    @Json(name = "client_id")
    val clientId: String
)
