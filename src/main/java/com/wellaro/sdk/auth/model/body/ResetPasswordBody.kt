package com.wellaro.sdk.auth.model.body

/**
 * Only email takes part in equals, hashCode and copy.
 */
data class ResetPasswordBody(val email: String) {
    val body: String
        get() = "email=$email"
}
