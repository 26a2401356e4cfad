package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes the upstream values through a filtering collector before they reach [collect]'s collector.
 */
internal class LogoutFilterFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A new filtering collector wraps each downstream collector, once per collect call.
        upstream.collect(LogoutFilterCollector(collector))
    }
}

/** WellaroSessionImpl's logout filter: only the missing user info of a logout. */
internal fun Flow<UserInfo?>.filterForLogout(): Flow<Any?> = LogoutFilterFlow(this)
