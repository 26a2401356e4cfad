/*
 * Wraps a single access token, serialized under the snake_case key "access_token".
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class FacebookEmailLoginBody(
    @Json(name = "access_token")
    val accessToken: String,
)
