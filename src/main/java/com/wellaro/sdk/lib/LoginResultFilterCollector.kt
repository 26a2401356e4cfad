package com.wellaro.sdk.lib

import com.wellaro.sdk.auth.manager.AuthError
import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only login results that carry a user or an error.
 */
internal class LoginResultFilterCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Non-Pair values throw ClassCastException.
        val (userInfo, authError) = value as Pair<UserInfo?, AuthError?>

        // Drops the (null, null) pair; a user with an error still passes unchanged.
        if (userInfo != null || authError != null) {
            downstream.emit(value)
        }
    }
}
