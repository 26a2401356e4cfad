package feedback

import android.content.Context
import org.koin.core.context.GlobalContext

/** Turns the system's touch sounds and touch vibration on or off (through systemsettings.HapticSoundFeedback). */
object HapticSoundFeedback {
    private val context: Context get() = GlobalContext.get().get()

    fun setSoundEnabled(enabled: Boolean) {
        systemsettings.HapticSoundFeedback.setSoundEnabled(context, enabled)
    }

    fun setVibrationEnabled(enabled: Boolean) {
        systemsettings.HapticSoundFeedback.setVibrationEnabled(context, enabled)
    }
}
