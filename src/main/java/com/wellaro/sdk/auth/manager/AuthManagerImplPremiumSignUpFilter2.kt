/*
 * Wraps a UserInfo flow so that collecting it routes every upstream value through
 * AuthManagerImplPremiumSignUpFilter2Collector, which lets only premium values reach the caller's
 * collector.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/*
 * Passes only updates that contain premium user info
 * */
internal class AuthManagerImplPremiumSignUpFilter2(
        private val upstream: Flow<UserInfo>
    ) : Flow<UserInfo> {
        override suspend fun collect(collector: FlowCollector<UserInfo>) {
            upstream.collect(AuthManagerImplPremiumSignUpFilter2Collector(collector))
        }
    }
