package feedback

import android.content.Context
import android.provider.Settings
import org.koin.core.context.GlobalContext

/** Turns the system's touch sounds and touch vibration on or off. */
object HapticSoundFeedback {
    private val context: Context get() = GlobalContext.get().get()

    fun setSoundEnabled(enabled: Boolean) {
        Settings.System.putInt(context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, if (enabled) 1 else 0)
    }

    fun setVibrationEnabled(enabled: Boolean) {
        Settings.System.putInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, if (enabled) 1 else 0)
    }
}
