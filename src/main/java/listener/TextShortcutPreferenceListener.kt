package listener

import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.activity.TextShortcutSettingsFragment

/**
 * The text shortcuts switch: stores the new state under SETTINGS_TEXT_SHORTCUTS, shows it in the
 * summary and builds the screen anew, so the description and the phone button follow it.
 */
class TextShortcutPreferenceListener(private val switch: SwitchPreferenceCompat, private val fragment: TextShortcutSettingsFragment) :
    Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val on = newValue == true
        fragment.preferenceManager.sharedPreferences.edit().putBoolean("SETTINGS_TEXT_SHORTCUTS", on).apply()
        switch.summary = switch.context.getString(if (on) R.string.settings_text_shortcut_enabled else R.string.settings_text_shortcut_disabled)
        fragment.preferenceScreen.removeAll()
        fragment.onCreatePreferences(null, null)
        return false
    }
}
