/*
 * Narrows a stream of CapiConnectionEvent to its Disconnected cases. Those are forwarded
 * downstream, and every other event type is silently discarded.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.core.capi.CapiConnectionEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] filter operator for [CapiConnectionEvent.Disconnected]
 */
internal class ResetTextProcessorInstanceCollector(
    private val downstream: FlowCollector<CapiConnectionEvent.Disconnected>,
) : FlowCollector<CapiConnectionEvent> {

    override suspend fun emit(value: CapiConnectionEvent) {
        // The smart cast lets value be passed on as Disconnected.
        if (value is CapiConnectionEvent.Disconnected) {
            downstream.emit(value)
        }
    }
}
