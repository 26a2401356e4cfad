package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Code exchange: codeVerifier must match the challenge sent with the request that produced code.
 */
data class ExchangeTokenBody(
    @e_2(name = "code")
    val code: String,

    @e_2(name = "code_verifier")
    val codeVerifier: String,

    @e_2(name = "client_id")
    val clientId: String
)
