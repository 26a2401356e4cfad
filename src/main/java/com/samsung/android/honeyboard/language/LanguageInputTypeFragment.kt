/*
 * Lists the input types available for one language as radio rows under a title row. The language
 * comes from the hosting LanguageInputTypeActivity. The screen is first built in
 * onCreatePreferences, and it is rebuilt from scratch, title first and then the input types,
 * whenever keyboard settings, keyboard layouts or language pack data change. The checked row
 * follows the input type stored for the language among the selected languages, and it falls back
 * to the one the screen was opened with.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import com.samsung.android.honeyboard.preference.SettingsBottomMarginPreferenceCategory
import com.samsung.android.honeyboard.preference.TitlePreference
import inputmethod.InputMethodUtils
import inputtype.InputTypeProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerHolder

class LanguageInputTypeFragment: PreferenceFragmentCompat(), KoinComponent {

    private var language: Language? = null
    /**
     * Becomes the literal text "null" when there is no language, because toString is called on a
     * null value.
     */
    private var inputType = ""
    private val settings: LanguagePackManagerHolder by inject()
    private val disposables = CompositeDisposable()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.language_input_type)
        // The cast requires the host activity to be LanguageInputTypeActivity.
        language = (activity as LanguageInputTypeActivity).language
        language?.name
        inputType = language?.inputType.toString()
        addTitlePreference()
        addInputTypePreferences()
    }

    override fun onResume() {
        super.onResume()
        listView.requestFocus()
    }

    /**
     * When the preference screen is null, nothing is added. Without a language, only the bottom
     * margin is added.
     */
    fun addInputTypePreferences() {
        val prefCat = preferenceScreen
        if (prefCat != null) {
            if (language != null) {
                // A rebuild after an input type was chosen checks the stored one, not the one the screen was opened with.
                (settings as LanguagePackManager).languageManager.getSelectedLanguages().firstOrNull { it.id == language!!.id }?.inputType?.let { inputType = it }
                // One row for each input type of the language. Each row receives the current
                // inputType so it can decide whether it is checked.
                InputTypeProvider.getInputTypes(language!!.id).forEach {
                    prefCat.addPreference(LanguageInputTypePreference(requireContext(), it, inputType, language!!, this))
                }
            }
            prefCat.addPreference(SettingsBottomMarginPreferenceCategory(preferenceScreen.context))
        }
    }

    /**
     * The title stays empty when language is null.
     */
    fun addTitlePreference() {
        val titlePref = TitlePreference(requireContext())
        titlePref.key = "language_name"
        if (language != null) {
            titlePref.title = language!!.name
            titlePref.isIconSpaceReserved = false
        }
        preferenceScreen.addPreference(titlePref)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Each of the three streams runs the same rebuild. It removes every preference and adds
        // the title before the types, so the title remains the first row.
        disposables.add(InputMethodUtils.keyboardSettingsUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                preferenceScreen.removeAll()
                addTitlePreference()
                addInputTypePreferences()
            },
            Functions.ON_ERROR_MISSING
        ))
        disposables.add(InputMethodUtils.keyboardLayoutUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                preferenceScreen.removeAll()
                addTitlePreference()
                addInputTypePreferences()
            },
            Functions.ON_ERROR_MISSING
        ))
        disposables.add((settings as LanguagePackManager).updates.observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                preferenceScreen.removeAll()
                addTitlePreference()
                addInputTypePreferences()
            },
            Functions.ON_ERROR_MISSING
        ))

        return view
    }

    override fun onDestroy() {
        // Disposes all three update subscriptions, so no rebuild runs after destruction.
        disposables.clear()
        super.onDestroy()
    }
}
