/*
 * Forwards each UserInfo downstream only while authManager.preferenceRepo.wasPreviouslyPremium is
 * false.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AuthManagerImplPremiumSignUpFilterNotCollector(
    private val downstream: FlowCollector<UserInfo>,
    private val authManager: AuthManagerImpl
) : FlowCollector<UserInfo> {
    override suspend fun emit(value: UserInfo) {
        // Read on every emit, so a change to the flag mid-collection affects the next value.
        if (!authManager.preferenceRepo.wasPreviouslyPremium) {
            downstream.emit(value)
        }
    }
}
