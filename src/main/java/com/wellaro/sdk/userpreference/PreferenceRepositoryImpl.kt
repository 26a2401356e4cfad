/*
 * Stores and reads the SDK's user settings in the app's default SharedPreferences to implement
 * PreferenceRepository. Most properties read storage on every access, so they reflect the latest
 * writes; wordCountOrDefault is the exception and is parsed only once, when the object is built.
 * Writes go through edit().apply(), which updates the in-memory values at once and saves to disk
 * in the background. The time checks read the stored last interaction time and leave the clock
 * arithmetic to the injected DefaultTimeProvider.
 */
package com.wellaro.sdk.userpreference

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.wellaro.sdk.R
import com.wellaro.sdk.infra.utils.DefaultTimeProvider

class PreferenceRepositoryImpl(
    context: Context,
    private val timeProvider: DefaultTimeProvider
) : PreferenceRepository {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private val defaultInputDebounceTimeMs = context.getString(R.string.sdk_prefs_input_debounce_default_ms)
    /**
     * This value is computed once at construction, which works because prefs is initialized above
     * it. A stored "12" gives 12 and "abc" gives 0, and later changes to the stored word count are
     * not picked up.
     */
    override val wordCountOrDefault: Int = wordCountString.toIntOrNull() ?: 0

    override var lastInteractionTime: Long
        get() = prefs.getLong(KEY_LAST_INTERACTION_TIME, timeProvider.defaultTime())
        set(value) = prefs.edit().putLong(KEY_LAST_INTERACTION_TIME, value).apply()

    override var hasAcceptedPP: Boolean
        get() = prefs.getBoolean(KEY_PRIVACY_POLICY_ACCEPTED, false)
        set(value) = prefs.edit().putBoolean(KEY_PRIVACY_POLICY_ACCEPTED, value).apply()

    /**
     * With a threshold of 24, five hours since the last interaction gives true, while exactly 24
     * hours gives false.
     */
    override fun isHighIntentUser(inactiveUserThresholdInHours: Int) =
        timeProvider.hourSinceTime(lastInteractionTime) < inactiveUserThresholdInHours

    override val overrideFlag: Boolean
        get() = prefs.getBoolean(KEY_DEBUG_OVERRIDE, false)

    override val wasPreviouslyPremium: Boolean
        get() = prefs.getBoolean(KEY_WAS_PREVIOUSLY_PREMIUM, false)

    override val isOnlineOverride: Boolean
        get() = prefs.getBoolean(KEY_ONLINE_STATE, true)

    /**
     * If the key is missing, the resource string is used. If the stored text is not a number, the
     * resource string is parsed as a Long, so that resource must hold digits.
     */
    override val inputDebounceMs: Long
        get() = prefs.getString(KEY_INPUT_DEBOUNCE, defaultInputDebounceTimeMs)?.toLongOrNull()
            ?: defaultInputDebounceTimeMs.toLong()

    override val wordCountString: String
        get() = prefs.getString(KEY_WORD_COUNT, "0") ?: "0"

    override val isStrictModeEnabled: Boolean
        get() = prefs.getBoolean(KEY_STRICT_MODE, false)

    override fun onPremiumSignIn() {
        setWasPreviouslyPremium(true)
    }

    private fun setOnlineOverride(value: Boolean) = prefs.edit().putBoolean(KEY_ONLINE_STATE, value).apply()

    private fun setOverrideFlag(value: Boolean) = prefs.edit().putBoolean(KEY_DEBUG_OVERRIDE, value).apply()

    private fun setWasPreviouslyPremium(value: Boolean) = prefs.edit().putBoolean(KEY_WAS_PREVIOUSLY_PREMIUM, value).apply()

    private fun setWordCountString(value: String) = prefs.edit().putString(KEY_WORD_COUNT, value).apply()

    companion object {

        private const val KEY_DEBUG_OVERRIDE = "sdk_prefs_key_override"
        private const val KEY_ONLINE_STATE = "sdk_prefs_key_online"
        private const val KEY_WORD_COUNT = "sdk_prefs_key_word_count"
        private const val KEY_INPUT_DEBOUNCE = "sdk_prefs_key_input_debounce"
        private const val KEY_LAST_INTERACTION_TIME = "sdk_prefs_key_last_interaction_time"
        private const val KEY_WAS_PREVIOUSLY_PREMIUM = "sdk_was_previously_premium"
        private const val KEY_PRIVACY_POLICY_ACCEPTED = "sdk_accepted_privacy_policy"

        const val KEY_STRICT_MODE = "sdk_prefs_key_strict_mode"

    }
}
