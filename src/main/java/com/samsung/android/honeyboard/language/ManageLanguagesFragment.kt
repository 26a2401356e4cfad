/*
 * Builds the manage-languages screen from the language repository, putting downloaded languages in
 * one category and available languages in another, both as LanguageItemPreference rows. Each
 * rebuild empties both categories, refills them and then requests the languages list value through
 * WatchSettingsBridge. Rebuilds follow holder changes, language list changes, download starts and,
 * for each available language, that language's download events. A move-to-presentation event
 * finishes the host activity. Fragment-wide subscriptions live in disposables and per-language
 * ones in languageDisposables, and both are disposed on destroy.
 */
package com.samsung.android.honeyboard.language

import android.os.Bundle
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import holder.LanguagePackManagerHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerImpl
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.LanguageRepository
import repository.LanguageRepositoryImpl
import watchsettings.WatchSettingsBridge
import org.koin.core.context.GlobalContext

class ManageLanguagesFragment : PreferenceFragmentCompat(), KoinComponent {

    val languageRepository: Lazy<LanguageRepository> = inject()
    val languageStore: Lazy<LanguagePackManager> = inject()
    val settingsProvider: Lazy<LanguagePackManagerHolder> = inject()
    val disposables = CompositeDisposable()
    /**
     * Holds only the per-language download subscriptions, kept apart so a rebuild can drop them
     * without touching the fragment-wide ones.
     */
    private val languageDisposables = CompositeDisposable()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Loaded before populateLanguages, which looks up the "downloaded_languages" and
        // "available_languages" categories in it; a category that is missing is skipped.
        addPreferencesFromResource(R.xml.downloaded_languages_choose_preferences)

        populateLanguages()

        subscribeHolderChanges()
        subscribeLanguagesChanged()
        subscribeDownloadStart()
        subscribeMoveToPresentation()
    }

    override fun onResume() {
        super.onResume()
        listView.apply {
            requestFocus()
        }
    }

    fun populateLanguages() {
        val downloadLanguageSettings = preferenceScreen.findPreference<PreferenceCategory>("downloaded_languages")
        if (downloadLanguageSettings != null) {
            downloadLanguageSettings.removeAll()

            val downloadedLanguages = (languageRepository.value as LanguageRepositoryImpl).downloadedLanguages()

            for (language in downloadedLanguages) {
                val context = requireContext()
                val languagePreference = LanguageItemPreference(context, language).apply {
                    // Downloaded rows are keyed by languageId; rows in the available category get
                    // no key.
                    key = language.languageId
                }
                downloadLanguageSettings.addPreference(languagePreference)
            }
        }

        val availableLanguageSettings = preferenceScreen.findPreference<PreferenceCategory>("available_languages")
        if (availableLanguageSettings != null) {
            availableLanguageSettings.removeAll()
            // Drops the previous rebuild's per-language subscriptions before new ones are added,
            // so each available language has one subscription at a time.
            languageDisposables.clear()

            val availableLanguage = (languageRepository.value as LanguageRepositoryImpl).availableLanguages()

            for (language in availableLanguage) {
                val context = requireContext()
                val languagePreference = LanguageItemPreference(context, language)
                // Each available language gets its own filtered subscription that rebuilds the
                // whole screen. It joins a per-language composite that is cleared on each rebuild
                // and disposed with the others, and RxJava disposes any added after that at once.
                val observer: (Language) -> Unit = { populateLanguages() }
                // Only events for this language reach the observer
                val downloadUpdates = (languageRepository.value as LanguageRepositoryImpl).downloadEvents
                    .filter { it.id == language.id }
                languageDisposables.add(downloadUpdates.subscribe { observer(it) })
                availableLanguageSettings.addPreference(languagePreference)
            }
        }

        // Sent on every rebuild, even when neither category was found.
        WatchSettingsBridge.requestValue("/w_module_sec_watch_setting/general/keyboard_settings/languages_list", false)
    }

    private fun subscribeHolderChanges() {
        disposables.add(settingsProvider.value.changes
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { populateLanguages() })
    }

    private fun subscribeLanguagesChanged() {
        disposables.add((languageStore.value as LanguagePackManagerImpl).languagesChanged
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { populateLanguages() })
    }

    private fun subscribeDownloadStart() {
        disposables.add(WatchSettingsBridge.downloadStartEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { populateLanguages() })
    }

    private fun subscribeMoveToPresentation() {
        disposables.add(WatchSettingsBridge.moveToPresentationEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { activity?.finish() })
    }

    override fun onDestroy() {
        // Both composites are disposed before super, which ends the fragment-wide rebuild
        // callbacks and the per-language subscriptions together.
        disposables.dispose()
        languageDisposables.dispose()
        super.onDestroy()
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
