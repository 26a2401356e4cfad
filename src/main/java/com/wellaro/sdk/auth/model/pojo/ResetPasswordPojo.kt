/*
 * Maps the JSON key ok onto isSucceed, which reports the reset outcome.
 */
package com.wellaro.sdk.auth.model.pojo

import com.squareup.moshi.Json

internal data class ResetPasswordPojo(
    @Json(name = "ok") val isSucceed: Boolean,
)
