/*
 * Moshi-mapped wrapper placing one access token under the "access_token" key.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class GoogleEmailSignUpBody(
    @Json(name = "access_token")
    val accessToken: String
)
