package com.wellaro.sdk.globalstate.models

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.user.UserRepository
import com.wellaro.sdk.config.ConfigManager
import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.config.repository.ConfigRepository
import com.wellaro.sdk.userpreference.PreferenceRepository

/**
 * Represents the current state of the session.
 *
 * @property userRepository The repository containing user's info
 * @property preferenceRepository The repository containing user's preference
 * @property configRepository The repository containing config data
 * @property remoteConfig The settings received from the server.
 * @property isSessionStarted Indicates whether the current session has been started.
 * @property dialect The current dialect of the session.
 */
data class SessionState(
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository,
    private val configRepository: ConfigRepository,
    private val remoteConfig: RemoteConfig,
    val isSessionStarted: Boolean = false,
    val dialect: WellaroSession.Dialect,
) {
    /**
     * The dimmer value of the current session.
     */
    val dimmer: Int get() = configRepository.dimmer

    /**
     * Like the other getters here, this reads the repository on every access, so two reads of one
     * instance can differ, and equality compares repositories rather than these values.
     */
    val wordCount get() = configRepository.wordCount

    /**
     * Falls back to "00.00.00" when the remote config carries no version.
     */
    val version get() = remoteConfig.version ?: "00.00.00"

    /**
     * Indicates whether the privacy policy has been accepted.
     */
    val hasAcceptedPP: Boolean get() = preferenceRepository.hasAcceptedPP

    /**
     * Used only in toString.
     */
    private val debugOverride get() = preferenceRepository.overrideFlag

    private val overrideOnline get() = preferenceRepository.isOnlineOverride

    /**
     * Recomputed on each access from the user, config and preference repositories; non-anonymous
     * users always get false.
     */
    val isServerMitigationRequired get(): Boolean {
        val isAnonymousUser = userRepository.isAnonymous
        var isMitigationOn = false

        if (isAnonymousUser) {
            val level = configRepository.restrictAnonymousUsersLevel

            // ALL_ANONYMOUS_ONLINE, and any level matching none of the three known values, leave
            // mitigation off.
            if (level != ConfigManager.LoadLevel.ALL_ANONYMOUS_ONLINE.value) {
                isMitigationOn = if (level == ConfigManager.LoadLevel.ONLY_HIGH_INTENT.value) {
                    // Under ONLY_HIGH_INTENT, mitigation is on only for users who are not high
                    // intent within the configured inactivity threshold in hours.
                    !preferenceRepository.isHighIntentUser(
                        configRepository.inactiveUserThresholdInHours
                    )
                } else {
                    // Blanket mitigation for all anonymous users, regardless of activity
                    level == ConfigManager.LoadLevel.ALL_ANONYMOUS_OFFLINE.value
                }
            }
        }

        return isMitigationOn
    }

    /**
     * Each call rereads the repositories and recomputes mitigation, so the output shows values at
     * print time.
     */
    override fun toString() = "SessionState(" +
            "isSessionStarted=$isSessionStarted, " +
            "dialect=$dialect, " +
            "hasAcceptedPP=$hasAcceptedPP, " +
            "wordCount=$wordCount, " +
            "version='$version', " +
            "dimmer=$dimmer, " +
            "debugOverride=$debugOverride, " +
            "overrideOnline=$overrideOnline," +
            "serverMitigation=$isServerMitigationRequired)"
}
