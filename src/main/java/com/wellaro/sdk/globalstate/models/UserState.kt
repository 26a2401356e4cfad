package com.wellaro.sdk.globalstate.models

import com.wellaro.sdk.auth.user.UserInfo

/**
 * Represents the state of a user.
 *
 * @property userInfo The information about the user.
 * @property isPremium Whether the user is a premium user.
 */
data class UserState(
    val isPremium: Boolean = false,
    val userInfo: UserInfo? = null,
) {
    /**
     * Prints only whether userInfo is present, never its contents.
     */
    override fun toString() = "UserState(" +
            "isPremium=$isPremium, " +
            "userInfoReceived=${userInfo != null})"
}
