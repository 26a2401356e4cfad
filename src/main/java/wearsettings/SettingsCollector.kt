package wearsettings

import android.content.Context
import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.common.logging.Logger
import settingsvalues.SettingsValues

/** Collects the current value of each keyboard setting (stored or default) and logs it, as the app's settings status. */
class SettingsCollector(private val context: Context) {
    private val logger = Logger.create(SettingsCollector::class.java)

    fun collect(): Map<String, Any> {
        val stored = PreferenceManager.getDefaultSharedPreferences(context).all
        val values = SettingsValues.defaultValues.mapValues { (key, default) -> stored[key] ?: default }
        logger.info("settings status: $values")
        return values
    }
}
