/*
 * Shared auth constants: a client name, a group label, a 3000 ms connection timeout, and an origin
 * URL fetched from EnvField on every read.
 */
package com.wellaro.sdk.auth.utils

import com.wellaro.sdk.infra.const_.EnvField
import java.util.concurrent.TimeUnit

object AuthConstants {

    const val APP_NAME = "androidSDK"
    const val GROUP_MOBILE_APP = "mobile-app"
    val internetConnectionTimeout = TimeUnit.SECONDS.toMillis(3).toInt()
    val originURL: String
        get() = EnvField.getOriginUrl()
}
