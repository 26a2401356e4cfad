/*
 * Upgrades the stored auth data with cookies read after an auth call, then routes the API result
 * to the success, failure, timeout or network error handler.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.infra.network.ApiResult

import kotlinx.coroutines.c3_2

private suspend fun AuthManagerImpl.processAuthApiResult(
    storedAuthData: AuthData?,
    result: ApiResult<*>,
    source: UserInfo.Source,
) {
    val cookies = c3_2.d(100) { cookiesInterceptor.cookiesChannel.q() }
    // Falls back to storedAuthData whenever the cookie path gives null, including when no cookies
    // are obtained.
    val upgradedAuthData = cookies?.let {
        createAuthDataFromCookies(
            cookies = cookies,
            existingAuthData = storedAuthData,
        )
    } ?: storedAuthData

    // Only the success branch uses the upgraded auth data, and any result other than Success,
    // Failure or Timeout counts as a network error.
    when (result) {
        is ApiResult.Success -> handleAuthApiSuccess(
            refreshUser = result.data,
            authData = upgradedAuthData,
            source = source,
        )

        is ApiResult.Failure -> handleAuthApiFailure(
            failure = result,
        )

        is ApiResult.Timeout -> handleAuthApiTimeout()

        else -> handleNetworkError()
    }
}
