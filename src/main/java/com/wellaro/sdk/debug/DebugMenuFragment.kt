package com.wellaro.sdk.debug

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.wellaro.sdk.R

/**
 * The SDK's debug settings, kept in the default preferences that PreferenceRepositoryImpl reads.
 */
class DebugMenuFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.wellaro_debug_preferences, rootKey)
    }
}
