/*
 * Builds a flow that collects the CAPI connection events anew on each collect call. Every event is
 * routed through a CapiConnectionEventMapCollector wrapped around the caller's collector.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.globalstate.GlobalEvent
import com.wellaro.sdk.core.capi.CapiConnectionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class CapiConnectionEventMapFlow(
    private val upstream: Flow<Any?>,
    private val impl: WellaroSessionImpl
) : Flow<GlobalEvent?> {

    override suspend fun collect(collector: FlowCollector<GlobalEvent?>) {
        upstream.collect(
            CapiConnectionEventMapCollector(
                collector,
                impl
            )
        )
    }
}

/**
 * The typed flow is passed where Flow<Any?> is expected, so the untyped collector can consume it.
 */
internal fun Flow<CapiConnectionEvent>.mapCapiConnectionEvents(impl: WellaroSessionImpl): Flow<GlobalEvent?> =
    CapiConnectionEventMapFlow(this, impl)
