package com.wellaro.sdk.lib

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes the upstream values through a filtering collector before they reach [collect]'s collector.
 */
class LogoutFilterFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A new filtering collector wraps each downstream collector, once per collect call.
        upstream.collect(LogoutFilterCollector(collector))
    }
}
