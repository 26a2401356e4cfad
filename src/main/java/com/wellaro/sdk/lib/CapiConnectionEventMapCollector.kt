/*
 * Translates each CAPI connection event into a global event and forwards it downstream. Connected
 * and Overloaded map directly, while Disconnected is resolved through the session's global state
 * manager.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.core.capi.CapiConnectionEvent
import com.wellaro.sdk.globalstate.GlobalEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps CAPI connection events to global events; a disconnect without a known
 * reason is passed on as null.
 */
internal class CapiConnectionEventMapCollector(
    private val downstream: FlowCollector<GlobalEvent?>,
    private val impl: WellaroSessionImpl
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        val globalEvent = when (val capiConnectionEvent =
            value as CapiConnectionEvent) {
            is CapiConnectionEvent.Connected -> GlobalEvent.CapiConnected
            is CapiConnectionEvent.Overloaded -> GlobalEvent.CapiOverload
            is CapiConnectionEvent.Disconnected -> {
                // A missing globalStateManager and a null reason both lead to a null event, not a
                // skipped emission.
                impl.globalStateManager?.toDisconnectReason(
                    capiConnectionEvent
                )
                    ?.let {
                        GlobalEvent.CapiDisconnected(it)
                    }
            }
        }

        // This emits even when the event is null, so each upstream event yields exactly one
        // downstream value.
        downstream.emit(globalEvent)
    }
}
