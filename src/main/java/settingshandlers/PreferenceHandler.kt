package settingshandlers

import analytics.AnalyticsEvent
import androidx.preference.Preference
import com.samsung.android.honeyboard.activity.HoneyWearSettingsFragment
import com.samsung.android.honeyboard.activity.HoneyWearSettingsFragment.Companion.logSwitchEvent

/**
 * The hub's row handlers. 0-2 (auto spacing, auto replace, language rows) let the row's intent
 * open its screen; 3-5 log the predictive text, auto capitalize and auto punctuate switches, whose
 * value the switch itself stores; 6 and 7 ask to confirm the reset and the erase.
 */
class PreferenceHandler(private val index: Int, private val fragment: HoneyWearSettingsFragment) :
    Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val event = when (index) {
            3 -> AnalyticsEvent.PREDICTIVE_TEXT
            4 -> AnalyticsEvent.AUTO_CAPITALIZE
            else -> AnalyticsEvent.AUTO_PUNCTUATE
        }
        fragment.logSwitchEvent(event, newValue == true)
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean = when (index) {
        6 -> { fragment.createConfirmDialog(0)?.show(); true }
        7 -> { fragment.createConfirmDialog(1)?.show(); true }
        else -> false
    }
}
