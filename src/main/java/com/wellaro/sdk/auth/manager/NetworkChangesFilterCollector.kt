package com.wellaro.sdk.auth.manager

import kotlinx.coroutines.flow.FlowCollector

class NetworkChangesFilterCollector(
    private val upstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Only true values reach upstream; false emissions are dropped.
        if (value == true) {
            upstream.emit(value)
        }
    }
}
