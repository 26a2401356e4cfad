package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

/**
 * Email sign-up request body. Moshi skips null values unless told otherwise, so a missing app
 * name, version, groups or custom fields is left out of the JSON.
 */
data class SignUpBody(
    /**
     * The user's email sign-up data.
     */
    @Json(name = "email_signup")
    val emailSignUp: EmailSignUpBody,
    /**
     * The app's name.
     */
    @Json(name = "app")
    val appName: String?,
    /**
     * The app's version.
     */
    @Json(name = "app_version")
    val appVersion: String?,
    /**
     * The user's container ID.
     */
    @Json(name = "container_id")
    val containerId: String,
    /**
     * The group IDs.
     */
    @Json(name = "groups")
    val groups: List<String>?,
    /**
     * The custom fields.
     */
    @Json(name = "custom_fields")
    val customFields: CustomFieldsBody? = null
)
