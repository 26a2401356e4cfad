package com.wellaro.sdk.lib

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect wraps the downstream collector so only non-empty login results pass.
 */
private class LoginResultFilterFlow(
    private val upstream: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(
            LoginResultFilterCollector(
                collector
            )
        )
    }
}
