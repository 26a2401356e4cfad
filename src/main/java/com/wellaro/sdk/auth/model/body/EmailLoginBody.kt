package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Credentials for email login; both values are required and non-null.
 */
data class EmailLoginBody(
    @e_2(name = "email")
    val email: String,
    @e_2(name = "password")
    val password: String
)
