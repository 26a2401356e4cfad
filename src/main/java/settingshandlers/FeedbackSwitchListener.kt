/*
 * Handles a change of the key sound or key vibration switch: index 0 sets sound and any other
 * index sets vibration through HapticSoundFeedback, then the switch event is logged.
 */
package settingshandlers

import analytics.AnalyticsEvent
import androidx.preference.Preference
import com.samsung.android.honeyboard.activity.KeyTouchSettingsFragment
import com.samsung.android.honeyboard.activity.KeyTouchSettingsFragment.Companion.logSwitchEvent
import systemsettings.HapticSoundFeedback

/** The key sound (0) and key vibration (1) switches: they set the device's touch feedback, which the switches show. */
class FeedbackSwitchListener(private val fragment: KeyTouchSettingsFragment, private val index: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Only a Boolean true counts as on; null or any other value turns the feedback off.
        val on = newValue == true
        val context = fragment.requireContext()
        if (index == 0) {
            HapticSoundFeedback.setSoundEnabled(context, on)
            fragment.logSwitchEvent(AnalyticsEvent.KEY_SOUND, on)
        } else {
            HapticSoundFeedback.setVibrationEnabled(context, on)
            fragment.logSwitchEvent(AnalyticsEvent.KEY_VIBRATION, on)
        }
        // Returning true lets the switch store and show the new value.
        return true
    }
}
