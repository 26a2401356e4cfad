package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Same shape as FacebookSignUpBody; customFields defaults to null, so callers may omit it.
 */
data class GoogleSignUpBody(
    @e_2(name = "google_signup")
    val signUpBody: GoogleEmailSignUpBody,
    @e_2(name = "app")
    val appName: String?,
    @e_2(name = "app_version")
    val appVersion: String?,
    @e_2(name = "container_id")
    val containerId: String,
    @e_2(name = "groups")
    val groups: List<String>?,
    @e_2(name = "custom_fields")
    val customFields: CustomFieldsBody? = null
)
