/*
 * Wraps a UserInfo flow so that each collection passes values through
 * AuthManagerImplPremiumSignUpFilterNotCollector, which checks the given AuthManagerImpl's
 * preference repository to decide whether a value goes on.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/*
* Ignores user info updates once the user was previously premium
* */
internal class AuthManagerImplPremiumSignUpFilterNot(
    private val upstream: Flow<UserInfo>,
    private val authManager: AuthManagerImpl
) : Flow<UserInfo> {
    override suspend fun collect(collector: FlowCollector<UserInfo>) {
        // The auth manager is handed on rather than a flag value, so the check sees current state.
        upstream.collect(
            AuthManagerImplPremiumSignUpFilterNotCollector(
                collector,
                authManager
            )
        )
    }
}
