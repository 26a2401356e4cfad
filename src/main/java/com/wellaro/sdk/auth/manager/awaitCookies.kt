/*
 * Suspends until the cookies interceptor's channel delivers its next element, then returns it.
 */
package com.wellaro.sdk.auth.manager

private suspend fun AuthManagerImpl.awaitCookies() =
    cookiesInterceptor.cookiesChannel.receive()
