package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Holds only the access token; GoogleSignUpBody nests it under google_signup.
 */
data class GoogleEmailSignUpBody(
    @e_2(name = "access_token")
    val accessToken: String
)
