/*
 * Holds two boolean flags that Moshi writes under JSON keys that differ from the Kotlin property
 * names.
 */
package com.wellaro.sdk.auth.model.body

import com.squareup.moshi.Json

data class CustomFieldsBody(
    @Json(name = "disableMarketingEmails")
    val isMarketingEmailsDisabled: Boolean,

    @Json(name = "ipmHoldBack")
    val isIpmHoldBackGroupPresent: Boolean
)
