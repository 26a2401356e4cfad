package com.wellaro.sdk.userpreference

/**
 * Read-only view of the debounce and strict mode settings.
 */
interface DefaultPreferences {

    /**
     * Debounce value used for composed text.
     */
    val inputDebounceMs: Long

    /**
     * Strict mode flag
     */
    val isStrictModeEnabled: Boolean

}
