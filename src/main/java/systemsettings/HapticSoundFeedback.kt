/*
 * Reads and writes the system touch sound and haptic feedback settings, stored as 1 for on and 0
 * for off.
 */
package systemsettings

import android.content.Context
import android.provider.Settings

/** The device's touch sound and touch vibration settings, which the keys follow. */
object HapticSoundFeedback {
    /**
     * An absent setting reads as the default 1, so it counts as enabled; any stored value other
     * than 1 counts as off.
     */
    fun isSoundEnabled(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, 1) == 1

    fun isVibrationEnabled(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1

    fun setSoundEnabled(context: Context, enabled: Boolean) {
        Settings.System.putInt(context.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, if (enabled) 1 else 0)
    }

    fun setVibrationEnabled(context: Context, enabled: Boolean) {
        Settings.System.putInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, if (enabled) 1 else 0)
    }
}
