package com.wellaro.sdk.globalstate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] filter operator for [UserInfo] where [D] is a downstream value
 */
internal class UserInfoFilterFlow<D>(
    private val upstream: Flow<D>,
) : Flow<D> {

    override suspend fun collect(collector: FlowCollector<D>) {
        // Each collect wraps its collector in a new filter, and this flow keeps no state.
        upstream.collect(UserInfoFilterCollector(collector))
    }
}
