/*
 * Forwards a UserInfo downstream only when isPremium is true; non-premium values are dropped and
 * emit returns normally.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AuthManagerImplPremiumSignUpFilter2Collector(
    private val downstream: FlowCollector<UserInfo>
) : FlowCollector<UserInfo> {
    override suspend fun emit(value: UserInfo) {
        if (value.isPremium) {
            downstream.emit(value)
        }
    }
}
