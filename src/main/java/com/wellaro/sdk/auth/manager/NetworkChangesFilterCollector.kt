package com.wellaro.sdk.auth.manager

import kotlinx.coroutines.flow.FlowCollector

class NetworkChangesFilterCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Only true values reach downstream; false emissions are dropped.
        if (value == true) {
            downstream.emit(value)
        }
    }
}
