/*
 * Forwards each UserInfo downstream only when its source is EXCHANGE_TOKEN, keeping upstream
 * order; any other value is dropped and emit returns normally.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AuthManagerImplPremiumSignUpFilter1Collector(
    private val downstream: FlowCollector<UserInfo>
) : FlowCollector<UserInfo> {
    override suspend fun emit(value: UserInfo) {
        if (value.source == UserInfo.Source.EXCHANGE_TOKEN) {
            downstream.emit(value)
        }
    }
}
