/*
 * Shows sound and vibration switches whose checked states mirror the system feedback settings read
 * through HapticSoundFeedback, not values stored in shared preferences. The switches are refreshed
 * whenever a shared preference changes and whenever the platform reports a config change for
 * listener ids 20 or 19. Both listeners are registered in onCreatePreferences and removed only in
 * onDestroy, so updates keep arriving while the fragment is paused. User toggles go to
 * FeedbackSwitchListener instances that exist from construction.
 */
package com.samsung.android.honeyboard.activity

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.samsung.android.honeyboard.R
import configobserver.ConfigChangeObservable
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.component.get
import com.samsung.android.honeyboard.common.logging.Logger
import platform.PlatformSupportFeatures
import platform.PlatformSupportFeaturesImpl
import platform.SystemConfigChangeListener
import providers.ComponentProvider
import settingshandlers.FeedbackSwitchListener
import settingsvalues.SettingsStore
import systemsettings.HapticSoundFeedback
import kotlin.LazyThreadSafetyMode

class KeyTouchSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, SystemConfigChangeListener, KoinComponent {
    val logger: Logger = Logger.create(KeyTouchSettingsFragment::class.java)
    /**
     * Resolved from Koin when the fragment is constructed, so Koin must already be started by
     * then.
     */
    val settingsStore: SettingsStore = get()
    var switchKeySound: SwitchPreferenceCompat? = null
    var switchKeyVibration: SwitchPreferenceCompat? = null
    /**
     * First read in onCreatePreferences; the same instance is used again in onDestroy to remove
     * the listener.
     */
    val systemEventReceivers by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentProvider(this, 12))

    /**
     * The checked states are set before the switch listeners are attached; the preference listener
     * and config listeners are removed again in onDestroy.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.key_touch_settings)
        logger.debug("registerPrefChangeListener")
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        switchKeySound = findPreference("SETTINGS_SOUND")
        switchKeyVibration = findPreference("SETTINGS_VIBRATION")
        updateTouchFeedbackPrefs()
        switchKeySound?.onPreferenceChangeListener = soundSwitchListener
        switchKeyVibration?.onPreferenceChangeListener = vibrationSwitchListener
        // The cast throws ClassCastException if the component is not a PlatformSupportFeatures.
        val configSource: ConfigChangeObservable = systemEventReceivers as PlatformSupportFeatures
        configSource.addListener(20, this)
        configSource.addListener(19, this)
    }

    fun updateTouchFeedbackPrefs() {
        logger.debug("update all TouchFeedback prefs")
        // With no prefs object, the method returns before touching either switch, even though the
        // values themselves come from HapticSoundFeedback.
        preferenceManager.sharedPreferences ?: return
        switchKeySound?.let {
            val keySound = HapticSoundFeedback.isSoundEnabled(requireContext())
            it.isChecked = keySound
        }

        switchKeyVibration?.let {
            it.isChecked = (HapticSoundFeedback.isVibrationEnabled(requireContext()))
        }
    }

    override fun onResume() {
        super.onResume()
        listView.requestFocus()
    }

    /**
     * Removes both listeners added in onCreatePreferences.
     */
    override fun onDestroy() {
        super.onDestroy()
        logger.debug("unregisterPrefChangeListener")
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        (systemEventReceivers as PlatformSupportFeatures).removeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Any key rereads both system feedback settings, regardless of which preference changed.
        updateTouchFeedbackPrefs()
    }

    /**
     * Property initializers run at construction, so both listeners already exist when onCreatePreferences attaches
     * them.
     */
    val soundSwitchListener = FeedbackSwitchListener(this, 0)

    val vibrationSwitchListener = FeedbackSwitchListener(this, 1)

    override fun getKoin(): Koin = GlobalContext.get()

    companion object {
        @JvmStatic
        fun KeyTouchSettingsFragment.logSwitchEvent(event: AnalyticsEvent, isOn: Boolean) {
            val details = HashMap<String, String>()
            details["Switch"] = if (isOn) "On" else "Off"
            Analytics.logEvent(event, details)
        }
    }

    /**
     * Both switches are reread whatever setting changed. sender and oldValue are ignored, and
     * newValue is only logged.
     */
    override fun onSystemConfigChanged(sender: PlatformSupportFeaturesImpl, oldValue: Any, newValue: Any) {
        switchKeyVibration?.let {
            logger.debug("System Config for Vibration $newValue")
            it.isChecked = (HapticSoundFeedback.isVibrationEnabled(requireContext()))
        }

        switchKeySound?.let {
            logger.debug("System Config for Sound $newValue")
            it.isChecked = (HapticSoundFeedback.isSoundEnabled(requireContext()))
        }
    }
}
