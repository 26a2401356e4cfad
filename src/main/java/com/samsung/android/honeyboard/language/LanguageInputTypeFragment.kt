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
import events.InputTypeEvents
import functions.Consumers
import inputtypes.InputTypeUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerHolder
import notifier.ReceiverNotifier
import schedulers.MainScheduler

class LanguageInputTypeFragment: PreferenceFragmentCompat(), KoinComponent {

    private var language: Language? = null
    private var inputType = ""
    private val settings: LanguagePackManagerHolder by inject()
    private val disposables = ReceiverNotifier(1)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.language_input_type)
        // The cast requires LanguageInputTypeActivity as host. Any other activity throws
        // ClassCastException.
        language = (activity as LanguageInputTypeActivity).language
        language?.name
        // With no language this is the string "null", which is not among the types the radio check
        // accepts, so no row starts checked.
        inputType = language?.inputType.toString()
        addTitlePreference()
        addInputTypePreferences()
    }

    override fun onResume() {
        super.onResume()
        listView.requestFocus()
    }

    /**
     * Rows are appended after the title, one per input type of the language, then the bottom
     * margin. With no language only the margin is added.
     */
    fun addInputTypePreferences() {
        val prefCat = preferenceScreen
        if (prefCat != null) {
            if (language != null) {
                InputTypeUtils.getInputTypes(language!!.id).forEach {
                    prefCat.addPreference(LanguageInputTypePreference(requireContext(), it, inputType, language!!, this))
                }
            }
            prefCat.addPreference(SettingsBottomMarginPreferenceCategory(preferenceScreen.context))
        }
    }

    fun addTitlePreference() {
        val titlePref = TitlePreference(requireContext())
        titlePref.key = "language_name"
        if (language != null) {
            titlePref.title = language!!.name
            titlePref.G = false
        }
        // The title is added before the rows so it stays at the top.
        preferenceScreen.addPreference(titlePref)
    }

    /**
     * All three streams rebuild the screen identically: clear, title, then rows. The order matters
     * because each step appends.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        disposables.add(InputTypeEvents.refreshEvents.observeOn(MainScheduler.get()).subscribe(
            {
                preferenceScreen.removeAll()
                addTitlePreference()
                addInputTypePreferences()
            },
            Consumers.ON_ERROR_MISSING
        ))
        disposables.add(InputTypeEvents.updateEvents.observeOn(MainScheduler.get()).subscribe(
            {
                preferenceScreen.removeAll()
                addTitlePreference()
                addInputTypePreferences()
            },
            Consumers.ON_ERROR_MISSING
        ))
        disposables.add((settings as LanguagePackManager).updates.observeOn(MainScheduler.get()).subscribe(
            {
                preferenceScreen.removeAll()
                addTitlePreference()
                addInputTypePreferences()
            },
            Consumers.ON_ERROR_MISSING
        ))

        return view
    }

    override fun A() {
        disposables.clear()
        super.A()
    }
}
