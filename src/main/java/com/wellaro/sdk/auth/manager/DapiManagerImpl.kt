/*
 * Wraps dapiApi calls on the IO dispatcher for group checks, dialect updates and user-property
 * reads. checkDapiGroups fetches the user's groups and caches two flags from them. The two boolean
 * getters only read those cached flags, so they return defaults until a check succeeds.
 * getStrongDialect reuses the user-properties call and narrows its result to one property.
 */
package com.wellaro.sdk.auth.manager

import com.wellaro.sdk.auth.api.DapiApi
import com.wellaro.sdk.auth.model.body.SetDialectBody
import com.wellaro.sdk.auth.model.pojo.DapiGroupsPojo
import com.wellaro.sdk.infra.coroutines.DefaultDispatcherProvider
import com.wellaro.sdk.infra.coroutines.DispatcherProvider
import com.wellaro.sdk.infra.network.ApiResult
import kotlinx.coroutines.withContext

internal class DapiManagerImpl(
    private val dapiApi: DapiApi,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : DapiManager {
    private var isGroupsCheckComplete: Boolean = false
    private var isIpmHoldBackGroupPresent: Boolean = false
    /**
     * Defaults to true, so the user counts as GDPR until a successful group check says otherwise.
     */
    private var isGDPRCountry: Boolean = true

    override fun isGDPRCountry(): Boolean = isGDPRCountry

    override fun isIpmHoldBackGroupPresent(): Boolean = isIpmHoldBackGroupPresent

    override suspend fun checkDapiGroups(headers: Map<String, String?>) {
        withContext(dispatchers.io()) {
            // The flag is set only after a successful fetch, so a failed or timed-out call leaves
            // it false and the next call fetches again.
            if (isGroupsCheckComplete) return@withContext
            val result = dapiApi.getGroups(headers)
            if (result is ApiResult.Success) {
                handleDapiGroups(result.data)
            }
        }
    }

    override suspend fun setDialect(
        headers: Map<String, String?>,
        dialect: String
    ): ApiResult<Any?> =
        withContext(dispatchers.io()) {
            dapiApi.setDialect(headers, SetDialectBody(dialect = dialect))
        }

    override suspend fun getUserProperties(headers: Map<String, String?>): ApiResult<Map<String, String?>> {
        return withContext(dispatchers.io()) { dapiApi.getUserProperties(headers) }
    }

    override suspend fun getStrongDialect(headers: Map<String, String?>): ApiResult<String?> {
        // Each case is rebuilt to change the type parameter; on success the result is the
        // "dialectStrong" value, or null if the map or key is absent.
        return when (val response = dapiApi.getUserProperties(headers)) {
            is ApiResult.Success -> ApiResult.Success(data = response.data?.get("dialectStrong"))
            is ApiResult.Failure -> ApiResult.Failure(statusCode = response.statusCode, message = response.message)
            ApiResult.NetworkError -> ApiResult.NetworkError
            ApiResult.Timeout -> ApiResult.Timeout
        }
    }

    private fun handleDapiGroups(dapiGroupsPojo: DapiGroupsPojo?) {
        // A null pojo or group list sets both flags to false, turning GDPR off from its true
        // default; for groups ["gdpr_signup_enabled"], GDPR is true and holdback false.
        isIpmHoldBackGroupPresent =
            dapiGroupsPojo?.groups?.contains(IPM_HOLDBACK_GROUP) == true
        isGDPRCountry =
            dapiGroupsPojo?.groups?.contains(GDPR_GROUP) == true

        isGroupsCheckComplete = true
    }

    companion object {
        private const val GDPR_GROUP = "gdpr_signup_enabled"
        private const val IPM_HOLDBACK_GROUP = "ipm_holdback_signup_enabled"
    }
}
