/*
 * Holds a custom-fields JSON object for Moshi, mapping hyphenated or mixed-case keys such as
 * "data-regulation" onto Kotlin properties.
 */
package com.wellaro.sdk.auth.model.pojo

import com.squareup.moshi.Json

/**
 * Every property is nullable, so a key absent from the JSON gives null rather than a parse
 * failure.
 */
data class AuthCustomFieldsPojo(

    @field:Json(name = "data-regulation")
    val dataRegulation: Boolean?,

    @field:Json(name = "registrationIpHash")
    val registrationIpHash: String?,

    @field:Json(name = "registrationIp")
    val registrationIp: String?,

    @field:Json(name = "frontend_ipmHoldBack")
    val frontendIpmHoldBack: Boolean?
)
