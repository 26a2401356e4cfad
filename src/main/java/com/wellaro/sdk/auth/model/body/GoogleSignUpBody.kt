/*
 * Moshi-mapped Google sign-up request, with the nested token body under "google_signup" beside
 * app, container and groups.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class GoogleSignUpBody(
    @Json(name = "google_signup")
    val signUpBody: GoogleEmailSignUpBody,
    @Json(name = "app")
    val appName: String?,
    @Json(name = "app_version")
    val appVersion: String?,
    @Json(name = "container_id")
    val containerId: String,
    @Json(name = "groups")
    val groups: List<String>?,
    @Json(name = "custom_fields")
    val customFields: CustomFieldsBody? = null
)
