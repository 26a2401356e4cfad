package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Sign-up pairs the Facebook access token with an explicitly supplied email.
 */
data class FacebookEmailSignUpBody(
    @e_2(name = "email")
    val email: String,
    @e_2(name = "access_token")
    val accessToken: String,
)
