package com.wellaro.sdk.auth.model.body

import mo0.e_2

/**
 * The property is named dialect, but the annotation name reads dialectStrong.
 */
data class SetDialectBody(
    @e_2(name = "dialectStrong")
    val dialect: String
)
