/*
 * Decodes a sign-up reply holding an optional user record and action string.
 */
package com.wellaro.sdk.auth.model.pojo

import com.squareup.moshi.Json

internal data class SignUpPojo(@field:Json(name = "user") val user: AuthUserPojo?, @field:Json(name = "action") val action: String?)
