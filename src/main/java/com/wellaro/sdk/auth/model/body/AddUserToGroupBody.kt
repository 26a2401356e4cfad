package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

/**
 * Request body with a single group value, stored under the annotated key rather than the property
 * name.
 */
data class AddUserToGroupBody(
    @Json(name = "disableMarketingEmails")
    val group: String

)
