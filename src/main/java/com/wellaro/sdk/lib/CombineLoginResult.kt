/*
 * Pairs user info with an auth error, and either may be null.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.manager.AuthError
import com.wellaro.sdk.auth.user.UserInfo

internal fun loginResultCombiner(userInfo: UserInfo?, authError: AuthError?) =
    userInfo to authError
