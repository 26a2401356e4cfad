package com.wellaro.sdk.auth.manager

import kotlinx.coroutines.flow.d_2

class NetworkChangesFilterCollector(
    private val upstream: d_2<Boolean>
) : d_2<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Only true values reach upstream; false emissions are dropped.
        if (value == true) {
            upstream.emit(value)
        }
    }
}
