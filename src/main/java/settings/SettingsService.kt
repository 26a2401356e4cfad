/*
 * Reads and writes the writing-assist and model settings as plain SharedPreferences entries. Each
 * string getter falls back to "Default" both when the key is missing and when the stored value is
 * null; the boolean getter falls back to false. Setters use apply, so the change is in memory at
 * once and reaches disk later, and a getter called right after already sees it.
 */
package settings

import android.content.SharedPreferences

/** The phone settings screens' values, kept in the app's preferences under the screens' keys. */
class SettingsService(private val prefs: SharedPreferences) {

    fun getGenAiModelLanguage(): String = prefs.getString(KEY_GEN_AI_MODEL_LANGUAGE, "Default") ?: "Default"

    fun setGenAiModelLanguage(value: String) = prefs.edit().putString(KEY_GEN_AI_MODEL_LANGUAGE, value).apply()

    fun getScsTranslateModelType(): String = prefs.getString(KEY_SCS_TRANSLATE_MODEL_TYPE, "Default") ?: "Default"

    fun setScsTranslateModelType(value: String) = prefs.edit().putString(KEY_SCS_TRANSLATE_MODEL_TYPE, value).apply()

    fun getScsAiModelType(): String = prefs.getString(KEY_SCS_AI_MODEL_TYPE, "Default") ?: "Default"

    fun setScsAiModelType(value: String) = prefs.edit().putString(KEY_SCS_AI_MODEL_TYPE, value).apply()

    fun isStyleAndGrammarEnabled(): Boolean = prefs.getBoolean(KEY_STYLE_AND_GRAMMAR, false)

    fun setStyleAndGrammarEnabled(value: Boolean) = prefs.edit().putBoolean(KEY_STYLE_AND_GRAMMAR, value).apply()

    fun setOnDeviceModeEnabled(value: Boolean) = prefs.edit().putBoolean(KEY_ON_DEVICE_MODE, value).apply()

    fun setWritingAssistMode(value: String) = prefs.edit().putString(KEY_WRITING_ASSIST_MODE, value).apply()

    companion object {
        // These strings must match the settings screens' preference keys exactly, since both sides
        // read and write the same entries.
        const val KEY_STYLE_AND_GRAMMAR = "SETTINGS_WRITING_ASSIST_STYLE_AND_GRAMMAR"
        const val KEY_ON_DEVICE_MODE = "SETTINGS_WRITING_ASSIST_ON_DEVICE_MODE"
        const val KEY_WRITING_ASSIST_MODE = "SETTINGS_WRITING_ASSIST_MODE"
        const val KEY_GEN_AI_MODEL_LANGUAGE = "settings_gen_ai_model_language"
        const val KEY_SCS_TRANSLATE_MODEL_TYPE = "settings_scs_translate_model_type"
        const val KEY_SCS_AI_MODEL_TYPE = "settings_scs_ai_model_type"
    }
}
