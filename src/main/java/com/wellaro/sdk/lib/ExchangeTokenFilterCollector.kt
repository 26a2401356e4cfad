/*
 * Forwards a value downstream only when it is user info whose source is EXCHANGE_TOKEN. Null
 * values and other sources are dropped.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only user info obtained through a token exchange.
 */
internal class ExchangeTokenFilterCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        val userInfo: UserInfo? = value as UserInfo?

        if (userInfo?.source == UserInfo.Source.EXCHANGE_TOKEN) {
            // The original value is forwarded unchanged.
            downstream.emit(value)
        }
    }
}
