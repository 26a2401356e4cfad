/*
 * The activity hosts a fragment that builds its preference screen in code. Each of the first four
 * selected languages gets one spinner row, titled by name, with the resolved input type
 * preselected and shown as summary. Each row's input type change stream is subscribed and disposed
 * with the fragment.
 */
package com.samsung.android.honeyboard.settings.languagesandtypes.ui

import android.os.Bundle
import com.samsung.android.honeyboard.settings.common.CommonSettingsActivity
import com.samsung.android.honeyboard.settings.common.CommonSettingsFragmentCompat
import inputtype.InputTypeResolver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import languagemanager.LanguageManagerImpl
import org.koin.core.component.get
import spinner.LanguageSpinnerAdapter

/** The selected languages, a row each, in which the language's input type is picked. */
class LanguagesAndTypesActivity : CommonSettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is not checked, so a recreated activity swaps in a fresh fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, LanguagesAndTypesFragment()).commit()
    }
}

class LanguagesAndTypesFragment : CommonSettingsFragmentCompat() {
    private val disposables = CompositeDisposable()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        // the usage log names the first four rows
        get<LanguageManagerImpl>().getSelectedLanguages().take(4).forEachIndexed { index, language ->
            val row = LanguageSpinnerPreference(context, null, false, index)
            // Keyed by id, so each language gets a distinct key.
            row.key = "language_${language.id}"
            row.title = language.name
            row.adapter = LanguageSpinnerAdapter(context, language)
            val inputType = InputTypeResolver.resolve(language.inputType, language.id, false)
            row.setSelectedInputType(inputType)
            row.summary = inputType.getInputTypeText(context, language)
            // Subscribed without handlers; the subscription is kept so that onDestroy can dispose
            // it.
            disposables.add(row.inputTypeChanges.subscribe())
            screen.addPreference(row)
        }
        preferenceScreen = screen
    }

    override fun onDestroy() {
        // Ends every row subscription.
        disposables.dispose()
        super.onDestroy()
    }
}
