package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the upstream user info updates through the network changes collector.
 */
internal class AuthManagerImplNetworkChangesFilter(
    private val upstream: Flow<UserInfo>
) : Flow<UserInfo> {
    /**
     * Each call starts its own upstream collection, routed through the wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<UserInfo>) {
        upstream.collect(AuthManagerImplNetworkChangesFilterCollector(collector))
    }
}
