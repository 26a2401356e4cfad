package com.wellaro.sdk.auth.model.pojo

import mo0.e_2

/**
 * groups is non-null here, unlike the nullable groups in AuthUserPojo.
 */
internal data class DapiGroupsPojo(
    @field:e_2(name = "groups") val groups: List<String>,
)
