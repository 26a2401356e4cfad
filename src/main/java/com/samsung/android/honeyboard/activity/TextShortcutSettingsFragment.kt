/*
 * Builds the text shortcut settings screen by inflating the preference XML and then adding items
 * in code based on the stored "SETTINGS_TEXT_SHORTCUTS" flag, which counts as true when unset. A
 * themed switch shows that flag as its default and summary, and TextShortcutPreferenceListener
 * handles its changes with both the switch and this fragment. The description, phone-management
 * button and bottom margin are added only when the flag is on, so which items appear is fixed when
 * the screen is created.
 */
package com.samsung.android.honeyboard.activity

import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.preference.ManagePhonePreferenceButton
import com.samsung.android.honeyboard.preference.SettingDescriptionPreference
import com.samsung.android.honeyboard.preference.SettingsBottomMarginPreferenceCategory
import listener.TextShortcutPreferenceListener
import org.koin.core.component.KoinComponent

class TextShortcutSettingsFragment : PreferenceFragmentCompat(), KoinComponent {

    override fun onResume() {
        super.onResume()
        // Gives focus to the list on each resume, so focus navigation starts inside the
        // preferences.
        listView.requestFocus()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setupPreferences()
    }

    private fun setupPreferences() {
        addPreferencesFromResource(R.xml.text_shortcuts_preferences)
        // With no screen, setup stops after the XML is added and none of the items added in code
        // appear.
        val preferenceScreen = preferenceManager.preferenceScreen ?: return

        val sharedPreferences = preferenceManager.sharedPreferences
        // Setup also stops here if there are no SharedPreferences.
        val isPreferenceEnabled = sharedPreferences?.getBoolean("SETTINGS_TEXT_SHORTCUTS", true) ?: return
        val contextThemeWrapper = ContextThemeWrapper(requireContext(), R.style.ShortcutSwitchPreference)
        SwitchPreferenceCompat(contextThemeWrapper, null).apply {
            // For example, a stored false gives a switch that starts off and shows the disabled
            // summary.
            this.setDefaultValue(isPreferenceEnabled)
            this.summary = if (isPreferenceEnabled) this@TextShortcutSettingsFragment.context?.getString(R.string.settings_text_shortcut_enabled) else this@TextShortcutSettingsFragment.context?.getString(R.string.settings_text_shortcut_disabled)

            onPreferenceChangeListener = TextShortcutPreferenceListener(this, this@TextShortcutSettingsFragment)
            preferenceScreen.addPreference(this)
        }

        // This empty category goes in every time, between the switch and the optional items.
        val prefCategory = PreferenceCategory(preferenceScreen.context, null)
        preferenceScreen.addPreference(prefCategory)

        if (isPreferenceEnabled) {
            preferenceScreen.addPreference(
                SettingDescriptionPreference(preferenceScreen.context, null).apply { this.summary = this.context.getString(R.string.settings_text_shortcut_description) }
            )
            preferenceScreen.addPreference(
                ManagePhonePreferenceButton(preferenceScreen.context)
            )
            preferenceScreen.addPreference(
                SettingsBottomMarginPreferenceCategory(preferenceScreen.context)
            )
        }
    }
}
