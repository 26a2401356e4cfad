package com.wellaro.sdk.auth.manager

import kotlinx.coroutines.c3_2

/**
 * Returns the stored auth data, or when none exists, runs an anonymous login and builds auth data
 * from cookies read afterwards without existing data to build on. A null outcome passes
 * StoredUserInfoMissing to the auth error flow; otherwise a token refresh call follows.
 */
private suspend fun AuthManagerImpl.loadExistingOrAnonAuthData(): AuthData? {
    // 1. retrieve auth data.
    // 2. If no auth data - log in anonymous.
    val existingAuthData = userRepository.authData
        ?: run {
            val loginUserApiResult = loginAnonymousApiCall()
            val authData = c3_2.d(300) { cookiesInterceptor.cookiesChannel.q() }
                ?.let { cookies ->
                    createAuthDataFromCookies(
                        cookies = cookies,
                        existingAuthData = null,
                    )
                }
            // storeData is false here, unlike loginAnonymousWithCookies, where the caller chooses
            // it.
            handleLoginAnonymousResult(
                storeData = false,
                authData = authData,
                loginUserApiResult = loginUserApiResult,
            )
        }

    // Null covers both a missing stored record and an anonymous fallback that produced nothing.
    if (existingAuthData == null) {
        mAuthErrorFlow.a(AuthError.StoredUserInfoMissing)
    } else {
        refreshTokenApiCall()
    }
    return existingAuthData
}
