package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Only emailLogin and containerId are required; customFields defaults to null, so callers may omit
 * it.
 */
data class FacebookLoginBody(
    @e_2(name = "facebook_signup")
    val emailLogin: FacebookEmailLoginBody,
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
