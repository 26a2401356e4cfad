package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only missing user info, which marks a logout.
 */
internal class LogoutFilterCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Only null passes; any UserInfo is dropped, and non-UserInfo values throw
        // ClassCastException.
        if (value as UserInfo? == null) {
            downstream.emit(value)
        }
    }
}
