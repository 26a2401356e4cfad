package com.wellaro.sdk.auth.manager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the upstream network state updates through the network changes collector.
 */
internal class AuthManagerImplNetworkChangesFilter(
    private val upstream: Flow<Boolean>
) : Flow<Boolean> {
    /**
     * Each call starts its own upstream collection, routed through the wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NetworkChangesFilterCollector(collector))
    }
}
