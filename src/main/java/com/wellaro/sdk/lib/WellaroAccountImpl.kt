/*
 * Adapts UserInfo to WellaroAccount: registered means not anonymous, and premium passes straight
 * through.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.WellaroAccount
import com.wellaro.sdk.auth.user.UserInfo

internal data class WellaroAccountImpl(val userInfo: UserInfo) : WellaroAccount {

    override fun isRegistered(): Boolean = !userInfo.isAnonymous

    override fun isPremium(): Boolean = userInfo.isPremium

    /**
     * Shows only the two flags, never the wrapped UserInfo.
     */
    override fun toString(): String {
        return "WellaroAccount(isRegistered=${isRegistered()}, isPremium=${isPremium()})"
    }
}
