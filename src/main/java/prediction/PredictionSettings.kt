package prediction

import android.content.SharedPreferences
import org.koin.core.context.GlobalContext

/** Whether predictive text (and so the collection of typed data for it) is on. */
object PredictionSettings {
    val isEnabled: Boolean
        get() = GlobalContext.get().get<SharedPreferences>().getBoolean("SETTINGS_PREDICTIVE_TEXT", true)
}
