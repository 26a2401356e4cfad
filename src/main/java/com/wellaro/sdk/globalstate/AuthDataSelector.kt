package com.wellaro.sdk.globalstate

import com.wellaro.sdk.auth.manager.AuthData
import com.wellaro.sdk.auth.user.UserInfo

/**
 * A selector for extracting [AuthData] from [UserInfo]
 */
internal object AuthDataSelector : (UserInfo) -> AuthData? {
    /**
     * Returns null when the user has no auth data.
     */
    override fun invoke(userInfo: UserInfo): AuthData? {
        return userInfo.authData
    }
}
