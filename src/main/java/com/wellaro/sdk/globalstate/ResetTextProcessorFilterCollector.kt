/*
 * Forwards each Disconnected event to the downstream collector only while the manager's text
 * processor is not ready. ResetTextProcessorFilterFlow creates one of these for each collect call.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.core.capi.CapiConnectionEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] filter operator for dropping [CapiConnectionEvent.Disconnected] if CAPI is ready
 */
internal class ResetTextProcessorFilterCollector(
    private val downstream: FlowCollector<CapiConnectionEvent.Disconnected>,
    private val manager: GlobalStateManager,
) : FlowCollector<CapiConnectionEvent.Disconnected> {

    override suspend fun emit(value: CapiConnectionEvent.Disconnected) {
        // Readiness is read again at each emit.
        if (!manager.capiState.isTextProcessorReady) {
            downstream.emit(value)
        }
    }
}
