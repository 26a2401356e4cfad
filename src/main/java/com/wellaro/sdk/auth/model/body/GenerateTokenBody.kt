package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Both values are required here; neither property accepts null.
 */
data class GenerateTokenBody(
    @e_2(name = "code_challenge")
    val codeChallenge: String,
    @e_2(name = "client_id")
    val clientId: String
)
