/*
 * Moshi-mapped body that serializes its dialect value under the "dialectStrong" key.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class SetDialectBody(
    @Json(name = "dialectStrong")
    val dialect: String
)
