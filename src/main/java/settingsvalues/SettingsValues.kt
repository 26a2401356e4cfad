/*
 * Lists the default values of the keyboard settings keys; SettingsStore writes the Boolean ones on
 * reset, and settings.SettingsValues reads them for missing keys.
 */
package settingsvalues

/** The keyboard's settings keys with their default values. */
object SettingsValues {
    const val continuousInputDefault = false

    val defaultValues: Map<String, Any> = mapOf(
        "SETTINGS_PREDICTIVE_TEXT" to true,
        "SETTINGS_AUTO_CAPITALIZE" to true,
        "SETTINGS_AUTO_PUNCTUATE" to true,
        "SETTINGS_CONTINUOUS_INPUT" to continuousInputDefault,
        "SETTINGS_TEXT_SHORTCUTS" to true
    )
}
