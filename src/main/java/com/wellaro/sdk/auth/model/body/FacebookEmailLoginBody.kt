package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Holds only the Facebook access token; no email is sent.
 */
data class FacebookEmailLoginBody(
    @e_2(name = "access_token")
    val accessToken: String,
)
