/*
 * Runs an anonymous login, then builds auth data from the cookies read after it, giving the
 * current stored auth data as the existing data. The login result, that auth data and the caller's
 * storeData flag go to handleLoginAnonymousResult.
 */
package com.wellaro.sdk.auth.manager

import kotlinx.coroutines.c3_2

private suspend fun AuthManagerImpl.loginAnonymousWithCookies(storeData: Boolean) {
    val loginUserApiResult = loginAnonymousApiCall()
    val authData = c3_2.d(300) { cookiesInterceptor.cookiesChannel.q() }
        ?.let { cookies ->
            createAuthDataFromCookies(cookies = cookies, existingAuthData = userRepository.authData)
        }
    handleLoginAnonymousResult(
        storeData = storeData,
        authData = authData,
        loginUserApiResult = loginUserApiResult,
    )
}
