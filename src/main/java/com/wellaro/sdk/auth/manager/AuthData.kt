package com.wellaro.sdk.auth.manager

import mo0.e_2

internal data class AuthData(
        @field:e_2(name = "grauth") val grauth: String,
        @field:e_2(name = "csrf") val csrf: String,
        @field:e_2(name = "tdi") val tdi: String
) : Comparable<AuthData> {
    /**
     * Ordering is by grauth, then csrf, then tdi, the same fields the data class compares for
     * equality.
     */
    override fun compareTo(other: AuthData): Int {
        return compareValuesBy(this, other, { it.grauth }, { it.csrf }, { it.tdi })
    }
}
