/*
 * Pairs an email with an access token, written under the keys "email" and "access_token".
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class FacebookEmailSignUpBody(
    @Json(name = "email")
    val email: String,
    @Json(name = "access_token")
    val accessToken: String,
)
