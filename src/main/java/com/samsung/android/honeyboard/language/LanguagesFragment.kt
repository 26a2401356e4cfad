/*
 * Lists the language pack manager's languages as plain preference rows under the "lang_prefs"
 * category, each titled with its name and summarised with its input type text. The list is built
 * once when preferences are created. It is then rebuilt from scratch on the main thread whenever
 * the holder reports changes, a download finishes or the language list changes. All three
 * subscriptions share one composite, which is disposed when the fragment is destroyed.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.samsung.android.honeyboard.R
import holder.LanguagePackManagerHolder
import inputtype.InputTypeResolver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerImpl
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

class LanguagesFragment : PreferenceFragmentCompat(), KoinComponent {

    val languageStore: Lazy<LanguagePackManager> = inject()
    val settingsProvider: Lazy<LanguagePackManagerHolder> = inject()

    val disposables = CompositeDisposable()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must be loaded before populateLanguages, which looks the category up in this screen;
        // without it the category is not found and no rows are added.
        addPreferencesFromResource(R.xml.language_choose_preferences)

        populateLanguages()

        subscribeHolderChanges()
        subscribeDownloadFinish()
        subscribeLanguagesChanged()
    }

    override fun onResume() {
        super.onResume()
        // Focus moves to the list on every resume, not only the first.
        listView.requestFocus()
    }

    fun populateLanguages() {
        val languageSettings = preferenceScreen.findPreference<PreferenceCategory>("lang_prefs") as PreferenceCategory?

        if (languageSettings != null) {
            // Clearing first makes each rebuild replace the rows rather than append duplicates.
            languageSettings.removeAll()

            val languages = (languageStore.value as LanguagePackManagerImpl).languages
            val context = requireContext()

            for (language in languages) {
                val languagePreference = Preference(context, null).apply {
                    title = language.name

                    // The summary comes from the input type resolved from the language's input
                    // type and id.
                    val inputTypeInfo = InputTypeResolver.resolve(language.inputType, language.id, false)
                    summary = inputTypeInfo.getInputTypeText(context, language)

                    // Returning true marks the click as handled, so the fragment does no further
                    // click processing for the row.
                    onPreferenceClickListener = Preference.OnPreferenceClickListener {
                        true
                    }
                }
                languageSettings.addPreference(languagePreference)
            }
        }
    }

    private fun subscribeHolderChanges() {
        disposables.add(settingsProvider.value.changes
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { populateLanguages() })
    }

    private fun subscribeDownloadFinish() {
        disposables.add((languageStore.value as LanguagePackManagerImpl).downloadFinished
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { populateLanguages() })
    }

    private fun subscribeLanguagesChanged() {
        disposables.add((languageStore.value as LanguagePackManagerImpl).languagesChanged
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { populateLanguages() })
    }

    override fun onDestroy() {
        // Disposing before super stops the rebuild callbacks from touching the preference screen
        // after destruction.
        disposables.dispose()
        super.onDestroy()
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
