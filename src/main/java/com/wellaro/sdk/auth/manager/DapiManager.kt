/*
 * Declares the DapiManager contract: two synchronous boolean checks plus suspending calls that
 * take a header map and, except checkDapiGroups, wrap their outcome in ApiResult.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.infra.network.ApiResult

internal interface DapiManager {
    fun isGDPRCountry(): Boolean
    fun isIpmHoldBackGroupPresent(): Boolean
    suspend fun getUserProperties(headers: Map<String, String?>): ApiResult<Map<String, String?>>
    suspend fun setDialect(
        headers: Map<String, String?>,
        dialect: String
    ): ApiResult<Any?>

    suspend fun getStrongDialect(headers: Map<String, String?>): ApiResult<String?>
    suspend fun checkDapiGroups(headers: Map<String, String?>)
}
