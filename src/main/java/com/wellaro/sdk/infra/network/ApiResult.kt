/*
 * Outcome of an API call: a success body, a failure with optional status and message, a network
 * error, or a timeout.
 */
package com.wellaro.sdk.infra.network

sealed class ApiResult<out T> {
    data class Success<out T>(
        val data: T
    ) : ApiResult<T>()

    data class Failure(
        val statusCode: Int?,
        val message: String? = null,
    ) : ApiResult<Nothing>()

    object NetworkError : ApiResult<Nothing>()
    object Timeout : ApiResult<Nothing>()
}
