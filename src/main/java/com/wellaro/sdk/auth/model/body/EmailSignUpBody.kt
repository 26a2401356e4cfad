/*
 * A sign-up request body with an email, a password and a nullable name, each serialized by Moshi
 * under a matching key.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class EmailSignUpBody(
    @Json(name = "email")
    val email: String,
    @Json(name = "password")
    val password: String,
    @Json(name = "name")
    val name: String?

)
