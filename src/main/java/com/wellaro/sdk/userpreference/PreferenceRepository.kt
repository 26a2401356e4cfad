package com.wellaro.sdk.userpreference

/**
 * wordCountOrDefault turns unparsable stored text into zero. wordCountString returns the raw
 * stored text, or "0" when nothing is stored. isHighIntentUser takes its threshold in hours.
 */
interface PreferenceRepository {

    /**
     * Debounce value used for composed text.
     */
    val inputDebounceMs: Long

    /**
     * Debug override flag.
     */
    val overrideFlag: Boolean

    /**
     * Whether user is previously premium user.
     */
    val wasPreviouslyPremium: Boolean

    /**
     * The word count, required for word count tracking.
     * If the stored value can't be parsed, return ZERO.
     */
    val wordCountOrDefault: Int

    /**
     * The word count, required for word count tracking.
     * If storage value not presented, return ZERO.
     */
    val wordCountString: String

    /**
     * App connection state [online/offline], just based on app internal state.
     * For default it will be online.
     */
    val isOnlineOverride: Boolean

    /**
     * Time of the last app interaction.
     */
    var lastInteractionTime: Long

    /**
     * Whether user should be treated as high-intent
     */
    fun isHighIntentUser(inactiveUserThresholdInHours: Int): Boolean

    /**
     * Whether the user has accepted the privacy policy.
     */
    var hasAcceptedPP: Boolean

    /**
     * Strict mode flag
     */
    val isStrictModeEnabled: Boolean

    /**
     * On premium sign-in callback
     */
    fun onPremiumSignIn()

}
