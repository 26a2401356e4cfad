/*
 * Shows three radio-button groups from R.xml.model_settings and writes each choice back to
 * settingsValues. Every click stores the chosen string, then calls notifyChanged(31) on the
 * SettingsChangeNotifier taken from the global Koin context. A click in the language group also
 * re-checks whether the two model-type categories are shown. onCreateView does that check once,
 * after the screen from onCreatePreferences exists.
 */
package com.samsung.android.honeyboard.settings.aiwriter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceCategory
import com.samsung.android.honeyboard.settings.common.CommonSettingsFragmentCompat
import com.samsung.android.honeyboard.settings.common.RadioButtonPreference
import com.samsung.android.honeyboard.settings.common.RadioButtonPreferenceGroup
import org.koin.core.context.GlobalContext
import com.samsung.android.honeyboard.common.logging.Logger
import settingsnotify.SettingsChangeNotifier
import com.samsung.android.honeyboard.R

class ModelSettingsFragment : CommonSettingsFragmentCompat() {

    private val logger = Logger.create(ModelSettingsFragment::class.java)

    /**
     * Stays null until onCreateView finds it, so updateModelCategoryVisibility uses safe calls and
     * does nothing before then.
     */
    private var translateModelCategory: PreferenceCategory? = null
    private var aiModelCategory: PreferenceCategory? = null

    private val languageSettings = object : RadioButtonPreferenceGroup<String>("settings_gen_ai_model_language") {
        override fun getTypeValue() = settingsValues.getGenAiModelLanguage()

        override fun onRadioButtonPreferenceClick(preference: RadioButtonPreference, value: String) {
            logger.debug("onRadioButtonPreferenceClick, value : $value")
            settingsValues.setGenAiModelLanguage(value)
            GlobalContext.get().get<SettingsChangeNotifier>().notifyChanged(31)
            // Runs after the new value is stored, so the check sees it; for example, picking "Scs"
            // shows both categories and any other value hides them.
            updateModelCategoryVisibility()
        }
    }

    private val translateModelSettings = object : RadioButtonPreferenceGroup<String>("settings_scs_translate_model_type") {
        override fun getTypeValue() = settingsValues.getScsTranslateModelType()

        override fun onRadioButtonPreferenceClick(preference: RadioButtonPreference, value: String) {
            settingsValues.setScsTranslateModelType(value)
            GlobalContext.get().get<SettingsChangeNotifier>().notifyChanged(31)
        }
    }

    private val aiModelSettings = object : RadioButtonPreferenceGroup<String>("settings_scs_ai_model_type") {
        override fun getTypeValue() = settingsValues.getScsAiModelType()

        override fun onRadioButtonPreferenceClick(preference: RadioButtonPreference, value: String) {
            settingsValues.setScsAiModelType(value)
            GlobalContext.get().get<SettingsChangeNotifier>().notifyChanged(31)
        }
    }

    // The model type categories only apply when the "Scs" language model is selected
    private fun updateModelCategoryVisibility() {
        // The == match is exact and case-sensitive, so null or a differently cased value hides
        // both categories.
        translateModelCategory?.isVisible = (settingsValues.getGenAiModelLanguage() == "Scs")
        aiModelCategory?.isVisible = (settingsValues.getGenAiModelLanguage() == "Scs")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.model_settings)
        languageSettings.initPreferences(this)
        translateModelSettings.initPreferences(this)
        aiModelSettings.initPreferences(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setBottomSpaceForPreferenceScreen(preferenceScreen)

        // Looked up after super.onCreateView, when the inflated screen exists; the keys are the
        // same strings given to the two model-type groups.
        translateModelCategory = preferenceScreen.findPreference("settings_scs_translate_model_type")
        aiModelCategory = preferenceScreen.findPreference("settings_scs_ai_model_type")
        // Sets the starting visibility from the stored language; after this, only the language
        // click handler changes it.
        updateModelCategoryVisibility()

        return view
    }
}
