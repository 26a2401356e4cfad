/*
 * Turns a Flow of CapiConnectionEvent into a Flow of Disconnected events. It collects upstream
 * through ResetTextProcessorInstanceCollector, which drops other event kinds.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.core.capi.CapiConnectionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] filter operator for [CapiConnectionEvent.Disconnected]
 */
internal class ResetTextProcessorInstanceFlow(
    private val upstream: Flow<CapiConnectionEvent>,
) : Flow<CapiConnectionEvent.Disconnected> {

    override suspend fun collect(collector: FlowCollector<CapiConnectionEvent.Disconnected>) {
        // Upstream is collected anew on each collect call.
        upstream.collect(ResetTextProcessorInstanceCollector(collector))
    }
}
