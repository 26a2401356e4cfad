/*
 * Holds three string tokens read from same-named JSON keys and ordered field by field: grauth
 * first, then csrf, then tdi.
 */
package com.wellaro.sdk.auth.manager

import com.squareup.moshi.Json

data class AuthData(
        @field:Json(name = "grauth") val grauth: String,
        @field:Json(name = "csrf") val csrf: String,
        @field:Json(name = "tdi") val tdi: String
) : Comparable<AuthData> {
    override fun compareTo(other: AuthData): Int {
        return compareValuesBy(this, other, { it.grauth }, { it.csrf }, { it.tdi })
    }
}
