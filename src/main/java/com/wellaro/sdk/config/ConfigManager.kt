/*
 * Decides, from config cached in ConfigRepository, whether a user is dimmed and when a fresh fetch
 * is due. ConfigWorker fills the repository after a download, and this class only reads it.
 * scheduleOneTimeConfigCheck starts that download without waiting, so reads made right after it
 * still see the older values.
 */
package com.wellaro.sdk.config

import android.content.Context
import com.wellaro.sdk.config.api.ConfigWorker
import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.config.repository.ConfigRepository
import com.wellaro.sdk.config.repository.ConfigRepositoryImpl
import com.wellaro.sdk.infra.const_.EnvField
import com.wellaro.sdk.infra.ext.logD
import com.wellaro.sdk.infra.utils.TimeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfigManager(
    private val context: Context,
    private val timeProvider: TimeProvider,
    private val configWorker: ConfigWorker,
    private val configRepo: ConfigRepository = ConfigRepositoryImpl(context, timeProvider)

) {

    /**
     * Read once at construction, so a changed threshold only applies to a new ConfigManager.
     */
    private val refreshThreshold = EnvField.getRemoteConfigThreshold(timeProvider)

    companion object {
        const val WORD_COUNT = 0

        const val INACTIVE_USER_THRESHOLD_IN_HOURS = 24

        const val RESTRICT_ANONYMOUS_USERS_LEVEL = 0

        const val FALLBACK_VERSION_NUMBER = "00.00.00"

        const val DIMMER_PERCENT = 100
    }

    enum class LoadLevel(val value: Int) {
        ALL_ANONYMOUS_ONLINE(0),
        ONLY_HIGH_INTENT(1),
        ALL_ANONYMOUS_OFFLINE(2)
    }

    // Getters (Choose between defaults and fetched value)
    internal fun getConfig() = RemoteConfig(
        dimmer = configRepo.dimmer,
        wordCount = configRepo.wordCount,
        restrictAnonymousUsersLevel = configRepo.restrictAnonymousUsersLevel,
        inactiveUserThresholdInHours = configRepo.inactiveUserThresholdInHours,
        version = FALLBACK_VERSION_NUMBER
    )

    internal fun getInactiveUserThresholdInHours(): Int {
        return configRepo.inactiveUserThresholdInHours
    }

    internal fun getRestrictAnonymousUsersLevel(): Int {
        return configRepo.restrictAnonymousUsersLevel
    }

    /**
     * Each user falls in a fixed bucket 0..99 from the hash of their id, and abs folds negative
     * hashes into that range. Buckets below 100 minus dimmer are dimmed: with dimmer 80, buckets
     * 0..19 return true, about a fifth of users. A dimmer of 100 or more dims nobody, and a dimmer
     * of 0 dims everyone.
     */
    internal fun isDimmerActivated(userId: String): Boolean {
        val dimmer = configRepo.dimmer
        if (dimmer < DIMMER_PERCENT) {
            logD("--- Server Critical: dimmer% $dimmer ---")
            val chosen = kotlin.math.abs(userId.hashCode() % DIMMER_PERCENT)
            if (chosen < (DIMMER_PERCENT - dimmer)) {
                logD("--- Server Critical: User Selected to dim: $chosen ---")
                return true
            }
        }
        return false
    }

    fun scheduleOneTimeConfigCheck(coroutineScope: CoroutineScope) {
        // With a threshold of 3,600,000 and now at 10,000,000, delta is 6,400,000, so a stored
        // timestamp of 6,000,000 triggers a fetch. The worker's result is not awaited.
        val delta = timeProvider.currentTimeMillis() - refreshThreshold
        if (configRepo.timeStamp < delta) {
            coroutineScope.launch {
                configWorker.doWork()
            }
        }
    }
}
