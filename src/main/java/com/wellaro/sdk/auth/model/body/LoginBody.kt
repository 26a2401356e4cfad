/*
 * Moshi-mapped login request with the email login nested under "email_login", app fields,
 * container id, optional groups and no custom fields.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class LoginBody(
    @Json(name = "email_login")
    val emailLogin: EmailLoginBody,
    @Json(name = "app")
    val appName: String?,
    @Json(name = "app_version")
    val appVersion: String?,
    @Json(name = "container_id")
    val containerId: String,
    @Json(name = "groups")
    val groups: List<String>?
)
