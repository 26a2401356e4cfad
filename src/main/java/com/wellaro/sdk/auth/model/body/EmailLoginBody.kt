/*
 * Holds the email and password that Moshi serializes as a login request body.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class EmailLoginBody(
    @Json(name = "email")
    val email: String,
    @Json(name = "password")
    val password: String
)
