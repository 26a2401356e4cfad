/*
 * Builds a screen of one switch for each selected language that passes supports(). Each switch
 * starts from isActive(). When a switch changes, the choice is written to the language manager
 * under this fragment's option key, and then updates emits. Subclasses supply only the two checks
 * and the option key with its subject.
 */
package com.samsung.android.honeyboard.activity

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.subjects.PublishSubject
import languagemanager.LanguageManagerImpl
import languagepack.LanguagePackManager
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

/**
 * One switch a selected language that supports [option]; a switch turns the option on or off for
 * its language, which stores it, and tells [updates].
 */
abstract class LanguageOptionSettingsFragment(private val option: String, private val updates: PublishSubject<Unit>) :
    PreferenceFragmentCompat(), KoinComponent {
    /**
     * Resolved lazily from the container that getKoin returns.
     */
    private val languagePackManager: LanguagePackManager by inject()

    abstract fun supports(language: Language): Boolean

    abstract fun isActive(language: Language): Boolean

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val screen = preferenceManager.createPreferenceScreen(requireContext())
        // Requires the pack manager's language manager to be a LanguageManagerImpl; any other type
        // makes the cast throw.
        val languageManager = languagePackManager.languageManager as LanguageManagerImpl
        for (language in languageManager.getSelectedLanguages().filter { supports(it) }) {
            screen.addPreference(SwitchPreferenceCompat(requireContext()).apply {
                title = language.name
                // The switch writes nothing to SharedPreferences; its state lives only in the
                // language manager.
                isPersistent = false
                isChecked = isActive(language)
                // Compares newValue with true, so anything other than a Boolean true counts as
                // off. Returning true lets the switch take the new value.
                setOnPreferenceChangeListener { _, newValue ->
                    languageManager.setActiveOption(language.id, option, newValue == true)
                    // Emitted after the option is stored, so subscribers read the new state.
                    updates.onNext(Unit)
                    true
                }
            })
        }
        preferenceScreen = screen
    }

    override fun onResume() {
        super.onResume()
        listView.requestFocus()
    }

    /**
     * Uses the global container that HoneyBoardApplication starts.
     */
    override fun getKoin(): Koin = GlobalContext.get()
}
