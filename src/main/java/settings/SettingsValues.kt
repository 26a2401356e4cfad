/*
 * Exposes each keyboard switch as a Boolean property backed directly by SharedPreferences through
 * the delegate that pref builds. Every read goes to the preferences, so a change made elsewhere
 * shows at once; writes use apply.
 */
package settings

import android.content.SharedPreferences

/** The keyboard settings, kept in the app's preferences under the keys the settings screens use (defaults: settingsvalues.SettingsValues). */
class SettingsValues(private val preferences: SharedPreferences) {
    var predictiveText: Boolean by pref("SETTINGS_PREDICTIVE_TEXT")
    var autoCapitalize: Boolean by pref("SETTINGS_AUTO_CAPITALIZE")
    var doubleTapPeriod: Boolean by pref("SETTINGS_AUTO_PUNCTUATE")
    var continuousInput: Boolean by pref("SETTINGS_CONTINUOUS_INPUT")
    var sound: Boolean by pref("SETTINGS_SOUND")
    var vibration: Boolean by pref("SETTINGS_VIBRATION")
    var textshortcuts: Boolean by pref("SETTINGS_TEXT_SHORTCUTS")

    fun isPredictiveTextEnabled() = predictiveText

    fun isContinuousInputEnabled() = continuousInput

    /**
     * For a missing key, the default comes from settingsvalues.SettingsValues.defaultValues; keys
     * absent there, such as SETTINGS_SOUND and SETTINGS_VIBRATION, default to true.
     */
    private fun pref(key: String) = object : kotlin.properties.ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: kotlin.reflect.KProperty<*>) =
            preferences.getBoolean(key, settingsvalues.SettingsValues.defaultValues[key] as? Boolean ?: true)

        override fun setValue(thisRef: Any, property: kotlin.reflect.KProperty<*>, value: Boolean) {
            preferences.edit().putBoolean(key, value).apply()
        }
    }
}
