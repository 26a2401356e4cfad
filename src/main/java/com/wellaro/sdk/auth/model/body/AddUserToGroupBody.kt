package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

/**
 * Request body with a single group value, sent under the key "group".
 */
data class AddUserToGroupBody(
    @Json(name = "group")
    val group: String

)
