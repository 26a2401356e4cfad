package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Both flags are non-null Booleans, so every instance carries each one explicitly.
 */
data class CustomFieldsBody(
    @e_2(name = "disableMarketingEmails")
    val isMarketingEmailsDisabled: Boolean,

    @e_2(name = "ipmHoldBack")
    val isIpmHoldBackGroupPresent: Boolean
)
