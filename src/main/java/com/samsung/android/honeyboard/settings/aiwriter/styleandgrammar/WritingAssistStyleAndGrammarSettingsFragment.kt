/*
 * Runs the style-and-grammar writing assist settings screen: a switch bar turns the feature on or
 * off, and an on-device mode switch preference chooses between the "SR LLM" and "Cloud" writing
 * assist modes. The switch bar listener checks feature availability, the feature flag and the
 * system "prevent_online_processing" value before storing the choice in settingsValues and logging
 * it with SaLogger. bindSwitchBar reloads the stored state on view creation, resume and
 * configuration change, then calls updateDeviceModeState to enable or disable the device mode
 * preference. The consent dialog callback sets isDeviceModeUpdatePending, and the next
 * updateDeviceModeState call uses it up by realigning device mode with the system setting.
 */
package com.samsung.android.honeyboard.settings.aiwriter.styleandgrammar

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SeslSwitchBar
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat

import com.samsung.android.honeyboard.base.sa.SaLogKeys
import com.samsung.android.honeyboard.base.sa.SaLogger
import com.samsung.android.honeyboard.settings.common.CommonSettingsFragmentCompat

import repository.LanguageRepository
import repository.languageList

import ai.AiFeatureSupport

import feature.FeatureFlags
import feature.FeatureState

import com.samsung.android.honeyboard.R

import java.util.Locale

import com.samsung.android.honeyboard.common.logging.Logger

import dialog.ConfirmationDialog

import consent.ConsentDialog

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import account.AccountHelper

import language.LanguageSupport

class WritingAssistStyleAndGrammarSettingsFragment : CommonSettingsFragmentCompat(), KoinComponent {
    private val logger: Logger = Logger.Companion.create(WritingAssistStyleAndGrammarSettingsFragment::class.java)
    private val languageRepository: LanguageRepository by inject()
    private var switchBar: SeslSwitchBar? = null
    /**
     * Set to true only inside the consent dialog callback. It is cleared in onCreateView and again
     * after updateDeviceModeState has applied it.
     */
    private var isDeviceModeUpdatePending = false

    companion object {
        const val KEY_WRITING_ASSIST_ON_DEVICE_MODE = "SETTINGS_WRITING_ASSIST_ON_DEVICE_MODE"
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Finds the switch bar again and reapplies the stored checked state, which also reruns
        // updateDeviceModeState.
        rootView?.let { bindSwitchBar(it) }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.writing_assist_style_and_grammar_settings, rootKey)

        // The preference is shown only when device mode and the current language are both
        // supported; otherwise it is hidden with no summary or listener attached.
        findPreference<androidx.preference.Preference>(KEY_WRITING_ASSIST_ON_DEVICE_MODE)?.let { preference ->
            if (AiFeatureSupport.instance.isDeviceModeSupported() && isLanguageSupported()) {
                // The summary is extended only when a context exists, but the change listener is
                // installed either way.
                context?.let { updateDeviceModeSummary(preference, it) }
                setupDeviceModePreference(preference)
                preference.isVisible = true
            } else {
                preference.isVisible = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clears any flag left from an earlier view, so the first bindSwitchBar call below does
        // not apply a stale consent result.
        isDeviceModeUpdatePending = false
        val mainView = super.onCreateView(inflater, container, savedInstanceState)
        bindSwitchBar(mainView)

        // Set toggle switch
        switchBar?.let { bar ->
            bar.addOnSwitchChangeListener b@{ _, isChecked ->
                if (!FeatureState.current.isAvailable() || !FeatureFlags.instance.isEnabled()) {
                    // The switch snaps back off and the stored setting is left unchanged before
                    // handing off to checkSamsungAccountLoginAndLaunchScreen.
                    switchBar?.setChecked(false)
                    checkSamsungAccountLoginAndLaunchScreen(bar)
                    return@b
                }

                // Online processing is blocked: keep the switch off
                if (isOnlineProcessingBlocked()) {
                    switchBar?.setChecked(false)
                    // Only a user who is not logged in sees the dialog; for a logged-in user the
                    // switch just turns back off.
                    if (AccountHelper.instance.isAccountLoggedIn(bar.context).not()) {
                        showOnlineProcessingDialog()
                    }
                    return@b
                }

                settingsValues.setStyleAndGrammarEnabled(isChecked)
                SaLogger.insert(SaLogKeys.keys.toggleKey(), isChecked)

                // The device mode option is enabled only when the feature is switched on and the
                // device is supported; for example, isChecked true on an unsupported device still
                // disables it.
                updateDeviceModeState(isChecked && AccountHelper.instance.isSupportedDevice(bar.context))
            }
        }

        // rootView is mainView, set by the base class's onCreateView above, so it is non-null here.
        return rootView!!
    }

    override fun onResume() {
        super.onResume()
        rootView?.let { bindSwitchBar(it) }
    }

    /**
     * Display the dialog that leads to the intelligence settings
     */
    private fun showOnlineProcessingDialog() {
        // If there is no context, the method returns without showing anything. The first callback
        // opens the intelligence settings, and the second stores the feature as disabled.
        ConfirmationDialog().show(
            1,
            context ?: return,
            { openIntelligenceSettings() },
            { settingsValues.setStyleAndGrammarEnabled(false) }
        )
    }

    private fun bindSwitchBar(mainView: View?) {
        switchBar = mainView?.findViewById(R.id.switch_bar)
        switchBar?.let {
            // The displayed state is derived, not the raw setting: a stored true with FeatureState
            // unavailable shows the switch off, and the stored value is not changed.
            val isLlmToggleActive = settingsValues.isStyleAndGrammarEnabled() && FeatureState.current.isAvailable()
                    && AccountHelper.instance.isSupportedDevice(it.context)
            it.setPadding(paddingValue, 0, paddingValue, 0)
            it.setChecked(isLlmToggleActive)
            // Reads isChecked after setChecked, so the device mode option follows the value just
            // applied.
            updateDeviceModeState(it.isChecked)
            it.setCheckedInternal(isLlmToggleActive)
        }
    }

    private fun isLanguageSupported(): Boolean =
        context?.let {
            LanguageSupport.instance.isSupported(it)
        } ?: false

    /**
     * Check load setting system state - prevent online processing
     */
    private fun isPreventOnlineProcessing(): Boolean =
        Settings.System.getInt(context?.contentResolver, "prevent_online_processing", 0).let {
            it == 1
        }

    /**
     * Open Intelligence Settings
     */
    private fun openIntelligenceSettings() {
        val intent = Intent().apply {
            // Starts the target screen in a new, cleared task; the fragment args name the
            // prevent_online_processing entry.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            action = "com.samsung.android.settings.action.INTELLIGENCE_SERVICE_GLOBAL_SETTINGS"
            putExtra(
                ":settings:show_fragment_args", Bundle().apply {
                    putString(":settings:fragment_args_key", "prevent_online_processing")
                }
            )
        }

        context?.startActivity(intent)
    }

    /**
     * Online processing is blocked when device mode is not supported,
     * online processing is prevented and the feature is off
     */
    private fun isOnlineProcessingBlocked(): Boolean =
        !AiFeatureSupport.instance.isDeviceModeSupported() && isPreventOnlineProcessing() && !settingsValues.isStyleAndGrammarEnabled()

    private fun updateDeviceModeSummary(preference: Preference, context: Context) {
        val languages = languageRepository.languageList().let {
            // An empty repository result falls back to the Korean and English display names joined
            // by a comma.
            if (it.isEmpty()) Locale("ko").displayLanguage + ", " + Locale("en").displayLanguage else it
        }

        // Appends the supported-language line after a blank line to whatever summary the XML
        // provided.
        preference.summary = ("${preference.summary}\n\n${
            resources.getString(R.string.summary_support_language_list).format(languages)
        }")
    }

    private fun setupDeviceModePreference(preference: Preference) {
        if (preference is SwitchPreferenceCompat) {
            // Force device mode if online processing is prevented or the device is not supported
            if (isPreventOnlineProcessing() || !AccountHelper.instance.isSupportedDevice(preference.context)) {
                // This only checks the switch on screen; no settings value is written here.
                preference.isChecked = true
            }

            preference.setOnPreferenceChangeListener { _, newValue ->
                if (newValue == true) {
                    // Allow turning ON sr device mode
                    settingsValues.setWritingAssistMode("SR LLM")
                } else {
                    // Turning device mode off goes straight to Cloud unless online processing is
                    // prevented, in which case consent is requested first.
                    if (!isPreventOnlineProcessing()) {
                        // Allow turning OFF device mode if prevent online processing is OFF
                        settingsValues.setWritingAssistMode("Cloud")
                    } else {
                        // Display device mode consent dialog if prevent online processing is ON
                        val dialog = ConsentDialog()
                        if (preference.context != null) {
                            // The callback runs after this listener has already returned. Agreeing
                            // stores Cloud and unchecks the switch, while declining rechecks it.
                            // The pending flag is set in both cases.
                            dialog.show(requireContext()) { isAgree ->
                                // Update device mode switch
                                isDeviceModeUpdatePending = true

                                if (isAgree) {
                                    // Set device mode to cloud
                                    settingsValues.setWritingAssistMode("Cloud")
                                }
                                preference.isChecked = isAgree.not()
                            }
                        }
                    }
                }
                // Runs at once, before any consent answer arrives.
                settingsValues.setOnDeviceModeEnabled(newValue == true)

                // Send device mode type on toggle to SA
                SaLogger.insert(SaLogKeys.keys.deviceModeKey(), newValue == true)
                // Returning true lets the preference accept the new value.
                true
            }
        }
    }

    private fun updateDeviceModeState(isChecked: Boolean) {
        // Update device mode toggle switch
        if (isDeviceModeUpdatePending) {
            findPreference<Preference>(KEY_WRITING_ASSIST_ON_DEVICE_MODE)?.let {
                if (it is SwitchPreferenceCompat) {
                    // Device mode follows the prevent online processing setting
                    it.isChecked = isPreventOnlineProcessing()
                    settingsValues.setOnDeviceModeEnabled(it.isChecked)
                    settingsValues.setWritingAssistMode(if (it.isChecked) "SR LLM" else "Cloud")
                }
            }
            isDeviceModeUpdatePending = false
        }

        // Enable the device mode option only while the feature is on
        setPreferenceEnabled(KEY_WRITING_ASSIST_ON_DEVICE_MODE, isChecked)
    }
}
