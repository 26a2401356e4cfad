/*
 * Wraps a flow of user-and-error pairs so that each collection passes the values through a
 * LoginResultFilterCollector. That collector drops pairs in which both parts are null.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.manager.AuthError
import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class LoginResultFilterFlow(
    private val upstream: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(
            LoginResultFilterCollector(
                collector
            )
        )
    }
}

/**
 * The cast back holds because the collector only forwards the original pairs, unchanged.
 */
@Suppress("UNCHECKED_CAST")
internal fun Flow<Pair<UserInfo?, AuthError?>>.filterLoginResults(): Flow<Pair<UserInfo?, AuthError?>> =
    LoginResultFilterFlow(this) as Flow<Pair<UserInfo?, AuthError?>>
