/*
 * One observer, run on the main looper, serves both settings. Each change rereads sound and
 * vibration, compares them with the cached values and notifies the listeners registered for each
 * channel that differs. Listeners join through addListener, one channel per call.
 */
package platform

import android.app.ActivityManager
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import systemsettings.HapticSoundFeedback

/**
 * What the device allows now: restricted mode is a pinned (lock task) screen, limited mode is power
 * saving. The key sound and key vibration settings of the system are observed and told to the
 * listeners of channels [CHANNEL_SOUND] and [CHANNEL_VIBRATION].
 */
class PlatformSupportFeaturesImpl(private val context: Context) : PlatformSupportFeatures {
    /**
     * getOrPut merges repeated adds into one entry, so a listener with both channels gets one call
     * per changed setting.
     */
    private val listeners = mutableMapOf<SystemConfigChangeListener, MutableSet<Int>>()
    private var sound = HapticSoundFeedback.isSoundEnabled(context)
    private var vibration = HapticSoundFeedback.isVibrationEnabled(context)

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            val newSound = HapticSoundFeedback.isSoundEnabled(context)
            val newVibration = HapticSoundFeedback.isVibrationEnabled(context)
            // The cached value goes out as the old value before the updates below. Rereading both
            // settings on any change lets the comparisons skip the one that stayed the same.
            if (newSound != sound) notify(CHANNEL_SOUND, sound, newSound)
            if (newVibration != vibration) notify(CHANNEL_VIBRATION, vibration, newVibration)
            sound = newSound
            vibration = newVibration
        }
    }

    init {
        val resolver = context.contentResolver
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SOUND_EFFECTS_ENABLED), false, observer)
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED), false, observer)
    }

    private fun notify(channel: Int, oldValue: Any, newValue: Any) {
        // A copy is iterated so that a callback may add or remove listeners without disturbing the
        // loop.
        for ((listener, channels) in listeners.toMap()) {
            if (channel in channels) listener.onSystemConfigChanged(this, oldValue, newValue)
        }
    }

    /**
     * A missing ActivityManager counts as no lock task.
     */
    override fun isRestrictedMode(): Boolean =
        (context.getSystemService(ActivityManager::class.java)?.lockTaskModeState ?: ActivityManager.LOCK_TASK_MODE_NONE) != ActivityManager.LOCK_TASK_MODE_NONE

    override fun isLimitedMode(): Boolean = context.getSystemService(PowerManager::class.java)?.isPowerSaveMode == true

    override fun addListener(channel: Int, listener: SystemConfigChangeListener) {
        listeners.getOrPut(listener) { mutableSetOf() }.add(channel)
    }

    /**
     * Drops the listener from all its channels at once.
     */
    override fun removeListener(listener: SystemConfigChangeListener) {
        listeners.remove(listener)
    }

    companion object {
        const val CHANNEL_SOUND = 19
        const val CHANNEL_VIBRATION = 20
    }
}
