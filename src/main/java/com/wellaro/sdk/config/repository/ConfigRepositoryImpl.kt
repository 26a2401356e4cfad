/*
 * Persists config values in a private SharedPreferences file, one key per property. Each get reads
 * from preferences, and each set writes through apply. Getters fall back to fixed defaults when a
 * key was never written. Only the anonymous-user restriction level is range-checked before it is
 * saved.
 */
package com.wellaro.sdk.config.repository

import android.content.Context
import android.content.SharedPreferences
import com.wellaro.sdk.infra.utils.TimeProvider

class ConfigRepositoryImpl(val context: Context, val timeProvider: TimeProvider) :
    ConfigRepository {
    companion object {
        private const val USER_PREFS_NAME = "wellaro-config"
        private const val KEY_DIMMER = "sdk_config_key_dimmer"
        private const val KEY_RESTRICT_ANONYMOUS_USERS_LEVEL =
            "sdk_config_key_restrict_anonymous_users_level"
        private const val KEY_INACTIVE_USER_THRESHOLD_IN_HOURS =
            "sdk_config_key_inactive_user_threshold_in_hours"
        private const val KEY_LAST_UPDATE_TIME = "sdk_config_key_last_update_time"
        private const val KEY_WORD_COUNT = "sdk_config_key_word_count"
    }

    /**
     * Opened once per instance; every property shares this file, so the keys must stay distinct.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE)

    // Levels outside 0..2 fall back to 0.
    private fun validateRestrictAnonymousUsersLevel(value: Int): Int {
        return if (value < 0 || value > 2) {
            0
        } else {
            value
        }
    }

    override var dimmer: Int
        get() = prefs.getInt(KEY_DIMMER, 100)
        set(value) {
            // apply commits asynchronously, so a get right after sees the new value in memory, but
            // it may not be on disk yet.
            prefs.edit().putInt(KEY_DIMMER, value).apply()
        }

    override var wordCount: Int
        get() = prefs.getInt(KEY_WORD_COUNT, 0)
        set(value) {
            prefs.edit().putInt(KEY_WORD_COUNT, value).apply()
        }


    override var restrictAnonymousUsersLevel: Int
        get() = prefs.getInt(KEY_RESTRICT_ANONYMOUS_USERS_LEVEL, 0)
        set(value) {
            // Example: setting 5 stores 0, while setting 2 stores 2.
            prefs.edit().putInt(KEY_RESTRICT_ANONYMOUS_USERS_LEVEL, validateRestrictAnonymousUsersLevel(value)).apply()
        }

    override var inactiveUserThresholdInHours: Int
        get() = prefs.getInt(KEY_INACTIVE_USER_THRESHOLD_IN_HOURS, 24)
        set(value) {
            prefs.edit().putInt(KEY_INACTIVE_USER_THRESHOLD_IN_HOURS, value).apply()
        }

    override var timeStamp: Long
        get() = prefs.getLong(KEY_LAST_UPDATE_TIME, timeProvider.defaultTime())
        set(value) {
            prefs.edit().putLong(KEY_LAST_UPDATE_TIME, value).apply()
        }
}
