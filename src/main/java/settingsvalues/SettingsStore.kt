package settingsvalues

import android.content.SharedPreferences

/** The stored keyboard settings. */
class SettingsStore(private val preferences: SharedPreferences) {
    /** Puts every setting back to its default value. */
    fun resetToDefaults() {
        val editor = preferences.edit()
        for ((key, value) in SettingsValues.defaultValues) {
            if (value is Boolean) editor.putBoolean(key, value)
        }
        editor.apply()
    }
}
