/*
 * A cold wrapper over an upstream Disconnected flow. Each collect passes the upstream's events
 * through ResetTextProcessorFilterCollector, which checks them against the shared manager.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.core.capi.CapiConnectionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] filter operator for dropping [CapiConnectionEvent.Disconnected] if CAPI is ready
 */
internal class ResetTextProcessorFilterFlow(
    private val upstream: Flow<CapiConnectionEvent.Disconnected>,
    private val manager: GlobalStateManager,
) : Flow<CapiConnectionEvent.Disconnected> {

    override suspend fun collect(collector: FlowCollector<CapiConnectionEvent.Disconnected>) {
        // A new collector is built for each collect call, so separate collections share no state.
        upstream.collect(ResetTextProcessorFilterCollector(collector, manager))
    }
}
