/*
 * Wraps a UserInfo flow so that collecting it routes each upstream value through
 * AuthManagerImplPremiumSignUpFilter1Collector, which forwards only values whose source is
 * EXCHANGE_TOKEN.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/*
 * Passes only updates whose source is the exchange token
 * */
internal class AuthManagerImplPremiumSignUpFilter1(
        private val upstream: Flow<UserInfo>
    ) : Flow<UserInfo> {
        override suspend fun collect(collector: FlowCollector<UserInfo>) {
            upstream.collect(AuthManagerImplPremiumSignUpFilter1Collector(collector))
        }
    }
