/*
 * Fetches the remote config and writes its values into ConfigRepository, returning whether this
 * succeeded. doWork switches to the IO dispatcher and calls the API. handleResult then passes a
 * non-null body to parseConfig, which copies each present field and stamps the fetch time.
 * ConfigManager checks that timestamp to decide when to run the worker again.
 */
package com.wellaro.sdk.config.api

import android.content.Context
import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.config.repository.ConfigRepository
import com.wellaro.sdk.config.repository.ConfigRepositoryImpl
import com.wellaro.sdk.infra.coroutines.DispatcherProvider
import com.wellaro.sdk.infra.ext.logE
import com.wellaro.sdk.infra.ext.logD
import com.wellaro.sdk.infra.network.ApiResult
import com.wellaro.sdk.infra.utils.TimeProvider
import kotlinx.coroutines.withContext

class ConfigWorker(
    context: Context,
    private val dispatchers: DispatcherProvider,
    private val timeProvider: TimeProvider,
    private val configRepository: ConfigRepository = ConfigRepositoryImpl(context, timeProvider),
    private val configApi: ConfigApi = ConfigApi.build()
) {
    suspend fun doWork(): Boolean {
        return withContext(dispatchers.io()) {
            // Any exception from the request or from handling the result is logged and reported as
            // false instead of being thrown to the caller.
            return@withContext try {
                val result = getConfig()
                return@withContext handleResult(result)
            } catch (e: Exception) {
                logE("-- Worker fetching Config exception --  ${e.message}")
                return@withContext false
            }
        }

    }

    internal suspend fun getConfig(): ApiResult<RemoteConfig> {
        // The version segment is fixed, so this always requests /sdk-config/1.3.4/config.json.
        return configApi.fetchConfig("1.3.4")
    }

    private fun handleResult(apiResult: ApiResult<RemoteConfig>): Boolean {
        // A Success with null data and any variant not listed here both end at false without
        // storing anything.
        when (apiResult) {
            is ApiResult.Success<RemoteConfig> -> {
                val config: RemoteConfig? = apiResult.data
                config?.let {
                    parseConfig(it)
                    return true
                }
            }
            is ApiResult.Failure,
            ApiResult.NetworkError,
            ApiResult.Timeout -> {
                logE("S3 fetch failed")
            }
            else -> {}
        }

        return false
    }

    private fun parseConfig(config: RemoteConfig) {
        logD("Dimmer ${config.dimmer}")
        logD("Word Count ${config.wordCount}")
        logD("Restrict Level ${config.restrictAnonymousUsersLevel}")
        logD("Threshold in Hours ${config.inactiveUserThresholdInHours}")

        // A field missing from the response keeps its previously stored value.
        config.dimmer?.let {
            configRepository.dimmer = it
        }

        config.wordCount?.let {
            configRepository.wordCount = it
        }

        config.restrictAnonymousUsersLevel?.let {
            configRepository.restrictAnonymousUsersLevel = it
        }

        config.inactiveUserThresholdInHours?.let {
            configRepository.inactiveUserThresholdInHours = it
        }

        // The time is stamped even when every field was null, which still postpones the next
        // fetch.
        configRepository.timeStamp = timeProvider.currentTimeMillis()
    }
}
