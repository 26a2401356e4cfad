/*
 * Wraps a user info flow so that each collection filters it through an
 * ExchangeTokenFilterCollector, which drops nulls and non-exchange sources.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ExchangeTokenFilterFlow(
    private val upstream: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Upstream is collected once for each collect call on this flow.
        upstream.collect(
            ExchangeTokenFilterCollector(
                collector
            )
        )
    }
}

/** WellaroSessionImpl's login filter: only user info from a token exchange. */
@Suppress("UNCHECKED_CAST")
internal fun Flow<UserInfo?>.filterForLogin(): Flow<UserInfo?> =
    ExchangeTokenFilterFlow(this) as Flow<UserInfo?>
