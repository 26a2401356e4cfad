package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Request body with a single group value, stored under the annotated key rather than the property
 * name.
 */
data class AddUserToGroupBody(
    @e_2(name = "disableMarketingEmails")
    val group: String

)
