package com.wellaro.sdk.globalstate

import com.wellaro.sdk.auth.user.UserInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] filter operator for [UserInfo] where [D] is a downstream value
 */
internal class UserInfoFilterCollector<D>(
    private val downstream: FlowCollector<D>,
) : FlowCollector<D> {

    override suspend fun emit(value: D) {
        // Every value must be a UserInfo or the cast throws. Values with null authData never reach
        // downstream.
        if ((value as UserInfo).authData != null) {
            downstream.emit(value)
        }
    }
}
