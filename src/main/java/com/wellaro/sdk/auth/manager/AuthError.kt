/*
 * A closed set of auth failures, so a when over it can be exhaustive. Only Internal and ApiError
 * carry details, and those are nullable.
 */
package com.wellaro.sdk.auth.manager

internal sealed class AuthError{
    object NetworkError : AuthError()
    object Timeout : AuthError()
    object StoredUserInfoMissing: AuthError()
    object FailedToGetDialect: AuthError()
    object FailedToSetDialect: AuthError()
    data class Internal(val message: String?) : AuthError()
    data class ApiError(val statusCode: Int?, val message: String?) : AuthError()
}
