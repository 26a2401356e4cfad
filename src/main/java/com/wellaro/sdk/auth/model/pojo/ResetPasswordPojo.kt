package com.wellaro.sdk.auth.model.pojo

import mo0.e_2

internal data class ResetPasswordPojo(
    @e_2(name = "ok") val isSucceed: Boolean,
)
