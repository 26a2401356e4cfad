package com.wellaro.sdk.lib

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: each collect subscribes to upstream anew, through an exchange-token filter.
 */
private class ExchangeTokenFilterFlow(
    private val upstream: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(
            ExchangeTokenFilterCollector(
                collector
            )
        )
    }
}
