package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * Unlike email and password, name is nullable, so sign-up can proceed without one.
 */
data class EmailSignUpBody(
    @e_2(name = "email")
    val email: String,
    @e_2(name = "password")
    val password: String,
    @e_2(name = "name")
    val name: String?

)
