/*
 * Moshi-mapped Facebook sign-up request, with the nested sign-up payload under "facebook_signup"
 * alongside app, container and optional groups.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class FacebookSignUpBody(
    @Json(name = "facebook_signup")
    val emailSignUp: FacebookEmailSignUpBody,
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
