/*
 * Exposes the debounce and strict-mode settings by reading them live from the given
 * PreferenceRepository on each access.
 */
package com.wellaro.sdk.userpreference

class WellaroDefaultPreferences(private val preferenceRepository: PreferenceRepository) : DefaultPreferences {

    override val inputDebounceMs: Long
        get() = preferenceRepository.inputDebounceMs

    override val isStrictModeEnabled: Boolean
        get() = preferenceRepository.isStrictModeEnabled

}
