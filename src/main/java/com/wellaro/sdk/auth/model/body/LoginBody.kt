package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Unlike the sign-up bodies, this has no customFields property at all.
 */
data class LoginBody(
    @e_2(name = "email_login")
    val emailLogin: EmailLoginBody,
    @e_2(name = "app")
    val appName: String?,
    @e_2(name = "app_version")
    val appVersion: String?,
    @e_2(name = "container_id")
    val containerId: String,
    @e_2(name = "groups")
    val groups: List<String>?
)
