package com.wellaro.sdk.auth.model.pojo

import mo0.e_2

/**
 * Both user and action may be null, so check each independently.
 */
internal data class SignUpPojo(@field:e_2(name = "user") val user: AuthUserPojo?, @field:e_2(name = "action") val action: String?)
